package fleet.schema.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.FileAddress
import fleet.kernel.plugins.ContributionPoint
import fleet.kernel.plugins.ContributionScope

interface SchemaFileEntity : LegacyEntity {
  /**
   * Unique, so a file name has at most one schema.
   */
  @Unique
  var fileName: String

  var schema: Schema
}

@ContributionPoint
fun ContributionScope.schemaFile(fileName: String, schema: Schema) {
  new(SchemaFileEntity::class) {
    this.fileName = fileName
    this.schema = schema
  }
}

/**
 * The schema registered for this file's name; null when there is none.
 */
fun FileAddress.schemaFor(): Schema? = lookupOne(SchemaFileEntity::fileName, path.substringAfterLast('/'))?.schema
