/*
 * Database entity binding a schema data kind, indexed for lookup, to a completion item priority
 * provider.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.schema.protocol.SchemaDataKind

interface SchemaCompletionItemPriorityProviderEntity : LegacyEntity {
  @Indexed
  var kind: SchemaDataKind

  var provider: SchemaCompletionItemPriorityProvider
}
