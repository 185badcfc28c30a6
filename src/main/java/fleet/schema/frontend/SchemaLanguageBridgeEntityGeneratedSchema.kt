/*
 * Keeps the attribute ids resolved by the registrar and creates
 * SchemaLanguageBridgeEntityGeneratedImpl entities that read through those ids.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SchemaLanguageBridgeEntityGeneratedSchema(
  val bridgeAttr: Long,
  val languageIdAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity =
    SchemaLanguageBridgeEntityGeneratedImpl(eid, initialized, this)
}
