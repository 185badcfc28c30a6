package fleet.schema.frontend.kind

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.topology.Filesystem
import fleet.kernel.plugins.ContributionScope
import fleet.schema.frontend.schemaAnalyzer
import fleet.schema.protocol.SchemaDataKind
import java.io.File

/**
 * Code insight for values that name a path in the file system.
 */
interface SchemaFilePathCodeInsight

enum class AllowedFileTypes { ANY, FILE, DIRECTORY }

val PathKind = SchemaDataKind("path")
val AbsolutePathKind = SchemaDataKind("absolutePath")
val DirectoryKind = SchemaDataKind("directory")
val FileKind = SchemaDataKind("file")

fun ContributionScope.registerBaseSchemaCodeInsight() {
  schemaAnalyzer(PathKind) { FilePathAnalyzer(canPathBeRelative = true) }
  schemaAnalyzer(AbsolutePathKind) { FilePathAnalyzer(canPathBeRelative = false) }
  schemaAnalyzer(DirectoryKind) { FilePathAnalyzer(canPathBeRelative = true, AllowedFileTypes.DIRECTORY) }
  schemaAnalyzer(FileKind) { FilePathAnalyzer(canPathBeRelative = true, AllowedFileTypes.FILE) }
}

/**
 * An absolute [value] as it is; a relative one against the folder of the document at [fileAddress] when relative
 * paths are allowed, else null.
 */
internal fun resolvePath(fs: Filesystem, value: String, node: SyntaxNode, fileAddress: FileAddress, canPathBeRelative: Boolean): String? =
  when {
    File(value).isAbsolute -> value
    canPathBeRelative -> File(File(fileAddress.path).parent, value).path
    else -> null
  }
