/*
 * Declares a database entity pairing a schema data kind with its default value provider; kind is
 * marked unique.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique
import fleet.schema.protocol.SchemaDataKind

interface SchemaDefaultValueProviderEntity : LegacyEntity {
  @Unique
  var kind: SchemaDataKind
  var provider: SchemaDefaultValueProvider<*>
}
