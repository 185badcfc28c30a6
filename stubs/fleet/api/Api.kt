// Stand-in for the host platform's API types: files and paths on a host, project roots, document locations.
package fleet.api

import fleet.common.WatchService
import fleet.common.util.DocumentStatuses
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.channels.ReceiveChannel
import kotlinx.coroutines.channels.produce
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withContext
import java.nio.file.FileSystems
import java.nio.file.Files
import java.nio.file.InvalidPathException
import java.nio.file.Path
import java.nio.file.StandardWatchEventKinds.ENTRY_CREATE
import java.nio.file.StandardWatchEventKinds.ENTRY_DELETE
import java.nio.file.StandardWatchEventKinds.ENTRY_MODIFY

data class HostId(val id: String) {
  companion object {
    val local = HostId("local")
  }
}

data class FileAddress(val hostId: HostId, val path: String)

class ProtocolPath(val path: Path) {
  companion object {
    /** Null for a path that the host's file system can't name, or one that isn't absolute. */
    fun ofOrNull(path: String, os: String): ProtocolPath? =
      try {
        Path.of(path).takeIf { it.isAbsolute }?.let(::ProtocolPath)
      }
      catch (e: InvalidPathException) {
        null
      }
  }
}

/** The local file system. */
object FileSystemApi

class FileAttributes(val isDirectory: Boolean)

suspend fun FileSystemApi.fileAttributesOrNull(path: ProtocolPath): FileAttributes? = withContext(Dispatchers.IO) {
  if (Files.exists(path.path)) FileAttributes(Files.isDirectory(path.path)) else null
}

/** One element each time something changes in the nearest existing folder above [path], watched from the call on. */
@OptIn(kotlinx.coroutines.ExperimentalCoroutinesApi::class)
suspend fun WatchService.watch(path: ProtocolPath, capacity: Int): ReceiveChannel<Unit> {
  val watcher = withContext(Dispatchers.IO) { FileSystems.getDefault().newWatchService().apply { registerAbove(path) } }
  return CoroutineScope(Dispatchers.IO).produce(capacity = capacity) {
    watcher.use {
      while (true) {
        runInterruptible { watcher.take() }.run {
          pollEvents()
          reset()
        }
        watcher.registerAbove(path)
        send(Unit)
      }
    }
  }
}

private fun java.nio.file.WatchService.registerAbove(path: ProtocolPath) {
  var folder = path.path.parent
  while (folder != null && !Files.isDirectory(folder)) folder = folder.parent
  folder?.register(this, ENTRY_CREATE, ENTRY_DELETE, ENTRY_MODIFY)
}

interface ProjectRootsHookApi {
  suspend fun openProjectRoots(roots: List<ProjectRoot>)

  suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>>

  suspend fun getDocumentStatuses(): DocumentSubscription
}

data class ProjectRootId(val id: String)

data class ProjectRoot(val id: ProjectRootId, val path: String)

enum class ProjectRootStatus { Ready }

class DocumentSubscription(val documents: List<FileAddress>, val statuses: RpcFlow<DocumentStatuses>)

class SourceRange

class UserId

data class SymbolLocation(val documentId: UID, val offset: Int)
