/*
 * Backs the language bridge entity's two properties with database attributes. Getters read through
 * RTget and cast, and setters write through RTset. The attribute ids come from the schema object
 * given to the constructor.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class SchemaLanguageBridgeEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SchemaLanguageBridgeEntityGeneratedSchema) : BaseEntity(eid, SchemaLanguageBridgeEntity::class, initialized), SchemaLanguageBridgeEntity {
    /**
     * Reads and writes the bridge under the bridgeAttr id.
     */
    override var bridge: CheckableBridge
        get() = RTget(this, entitySchema.bridgeAttr) as CheckableBridge
        set(bridge) {
            RTset(this, entitySchema.bridgeAttr, bridge)
        }
    /**
     * The language id is stored under languageIdAttr; the setter's parameter is named id rather
     * than languageId.
     */
    override var languageId: fleet.api.workspace.document.LanguageId
        get() = RTget(this, entitySchema.languageIdAttr) as fleet.api.workspace.document.LanguageId
        set(id) {
            RTset(this, entitySchema.languageIdAttr, id)
        }
}
