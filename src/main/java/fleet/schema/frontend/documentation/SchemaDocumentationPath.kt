package fleet.schema.frontend.documentation

import fleet.api.FileAddress

/**
 * The path to a node's documentation: the property names from the top.
 */
data class SchemaDocumentationPath(val steps: List<String>) {
  /**
   * The path as an entry's key: its steps joined with '|'.
   */
  val key: String get() = steps.joinToString("|")

  fun child(step: String) = SchemaDocumentationPath(steps + step)

  companion object {
    val EMPTY = SchemaDocumentationPath(emptyList())
  }
}

data class SchemaDocumentationEntry(val path: SchemaDocumentationPath, val documentation: Result<String>) {
  companion object {
    fun forPath(path: SchemaDocumentationPath, documentation: String, module: Module) =
      SchemaDocumentationEntry(path, Result.success(documentation))
  }
}

/**
 * Documentation for the files it accepts; its entries stand under [root].
 */
interface SchemaDocumentationProvider {
  val root: SchemaDocumentationPath

  fun isAcceptableFor(fileAddress: FileAddress): Boolean
}
