/*
 * Checks a string schema value as a filesystem path on the host named by the file address, and
 * streams the problem found, or null when there is none. updatesFlow returns an empty flow when
 * the address, the value or the host filesystem is missing. It returns one fixed problem when the
 * path can't be resolved or parsed. Otherwise it runs checkPathValidity once, then again on each
 * change event from the host's WatchService, or only once if no subscription is available.
 */
package fleet.schema.frontend.kind

import fleet.api.FileAddress
import fleet.api.ProtocolPath
import fleet.api.fileAttributesOrNull
import fleet.api.watch
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.WatchService
import fleet.common.fs.service
import fleet.common.topology.Filesystem
import fleet.rpc.client.RpcTimeoutException
import fleet.schema.common.Schema
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem
import fleet.schema.frontend.DependentSyntaxNodeDataAnalyzerWithProblems
import fleet.util.logging.KLoggers
import kotlinx.coroutines.channels.consume
import kotlinx.coroutines.flow.consumeAsFlow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.conflate
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOf
import kotlinx.coroutines.flow.map

private val logger = KLoggers.logger(FilePathAnalyzer::class)

class FilePathAnalyzer(private val canPathBeRelative: Boolean, internal val allowedFileTypes: AllowedFileTypes = AllowedFileTypes.ANY) : DependentSyntaxNodeDataAnalyzerWithProblems<String>, SchemaFilePathCodeInsight {
  override suspend fun updatesFlow(value: String, node: SyntaxNode, fileAddress: FileAddress?): Flow<Schema.Problem?>? {
    if (fileAddress == null) return emptyFlow()
    if (value.isBlank()) return emptyFlow()
    val fs = Filesystem.lookup(fileAddress.hostId) ?: return emptyFlow()
    // A null from resolvePath gives PathInvalid when relative paths are allowed, and
    // PathShouldBeAbsolute otherwise.
    val resolvedPath = resolvePath(fs, value, node, fileAddress, canPathBeRelative) ?: return flowOf(if (canPathBeRelative) PathInvalid else PathShouldBeAbsolute)
    val path = ProtocolPath.ofOrNull(resolvedPath, fs.os) ?: return flowOf(PathInvalid)
    return flow {
      val watchApi = fileAddress.hostId.service<WatchService>()
      val subscription = watchApi?.watch(path, 64)
      if (subscription != null) {
        subscription.consume {
          // Report the current state first, then re-check on every file system change
          emit(checkPathValidity(fs, path, allowedFileTypes))
          // conflate keeps only the newest pending event, so a burst of changes leads to one
          // re-check after the current one finishes. consume cancels the subscription when this
          // block ends or the collector is cancelled.
          emitAll(consumeAsFlow().conflate().map {
            checkPathValidity(fs, path, allowedFileTypes)
          })
        }
      }
      else {
        emit(checkPathValidity(fs, path, allowedFileTypes))
      }
    }
  }

  // Returns null both when the path fits allowedFileTypes and when the attribute lookup times out,
  // so a timeout reports no problem. With ANY, any existing path passes; with DIRECTORY, a regular
  // file gives PathIsNotDirectory.
  internal suspend fun checkPathValidity(fs: Filesystem, path: ProtocolPath, allowedFileTypes: AllowedFileTypes): Schema.Problem? {
    val attrs = try {
      fs.fs.fileAttributesOrNull(path)
    }
    catch (e: RpcTimeoutException) {
      logger.warn(e) { "Checking path validity via fsd timed out" }
      return null
    }
    return when {
      attrs == null -> PathNotExists
      allowedFileTypes == AllowedFileTypes.DIRECTORY && !attrs.isDirectory -> PathIsNotDirectory
      allowedFileTypes == AllowedFileTypes.FILE && attrs.isDirectory -> PathIsNotFile
      else -> null
    }
  }


  // Each problem is a singleton object with Error severity.
  companion object {
    object PathInvalid : SimpleProblem("Path is invalid", Severity.Error)

    object PathNotExists : SimpleProblem("Path doesn't exist", Severity.Error)

    object PathShouldBeAbsolute : SimpleProblem("Path is not absolute", Severity.Error)

    object PathIsNotDirectory : SimpleProblem("Path is not a directory", Severity.Error)

    object PathIsNotFile : SimpleProblem("Path is not a file", Severity.Error)
  }
}
