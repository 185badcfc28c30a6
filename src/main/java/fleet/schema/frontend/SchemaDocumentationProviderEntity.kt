/*
 * Declares an entity that holds a single documentation provider, with no unique attribute.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import fleet.schema.frontend.documentation.SchemaDocumentationProvider

interface SchemaDocumentationProviderEntity : LegacyEntity {
  var provider: SchemaDocumentationProvider
}
