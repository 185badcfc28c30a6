/*
 * Backs each SchemaDocumentationEntity property with a database attribute: every getter reads
 * through RTget and every setter writes through RTset, using the attribute id held by the shared
 * entitySchema, so the object keeps no values of its own.
 */
package fleet.schema.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class SchemaDocumentationEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SchemaDocumentationEntityGeneratedSchema) : BaseEntity(eid, SchemaDocumentationEntity::class, initialized), SchemaDocumentationEntity {
    /**
     * The cast checks only Result at run time, because the String argument is erased.
     */
    override var documentation: Result<String>
        get() = RTget(this, entitySchema.documentationAttr) as Result<String>
        set(documentation) {
            RTset(this, entitySchema.documentationAttr, documentation)
        }
    override var key: String
        get() = RTget(this, entitySchema.keyAttr) as String
        set(key) {
            RTset(this, entitySchema.keyAttr, key)
        }
    override var moduleName: String
        get() = RTget(this, entitySchema.moduleNameAttr) as String
        set(moduleName) {
            RTset(this, entitySchema.moduleNameAttr, moduleName)
        }
}
