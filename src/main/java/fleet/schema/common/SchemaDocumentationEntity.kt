package fleet.schema.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique

interface SchemaDocumentationEntity : LegacyEntity {
  /**
   * The documentation path's key; unique, so the first module to document a path keeps it.
   */
  @Unique
  var key: String

  var documentation: Result<String>

  var moduleName: String
}
