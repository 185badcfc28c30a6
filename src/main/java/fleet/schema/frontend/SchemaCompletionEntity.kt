/*
 * Database entity binding a schema data kind, indexed for lookup, to the completer that serves it.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.schema.protocol.SchemaDataKind

interface SchemaCompletionEntity : LegacyEntity {

  @Indexed
  var kind: SchemaDataKind

  var completer: SchemaCompleter
}
