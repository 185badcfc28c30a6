/*
 * Declares an entity binding a CheckableBridge to a language id, where the language id is marked
 * unique.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.Unique
import fleet.api.workspace.document.LanguageId

interface SchemaLanguageBridgeEntity : LegacyEntity {
  var bridge: CheckableBridge

  @Unique
  var languageId: LanguageId
}
