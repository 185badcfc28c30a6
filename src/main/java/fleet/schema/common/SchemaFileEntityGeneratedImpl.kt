/*
 * Backs SchemaFileEntity's fileName and schema with database attributes. Getters read through
 * RTget and setters write through RTset, using ids from the shared entitySchema, so nothing is
 * stored on the object.
 */
package fleet.schema.common

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class SchemaFileEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SchemaFileEntityGeneratedSchema) : BaseEntity(eid, SchemaFileEntity::class, initialized), SchemaFileEntity {
    override var fileName: String
        get() = RTget(this, entitySchema.fileNameAttr) as String
        set(fileName) {
            RTset(this, entitySchema.fileNameAttr, fileName)
        }
    override var schema: Schema
        get() = RTget(this, entitySchema.schemaAttr) as Schema
        set(schema) {
            RTset(this, entitySchema.schemaAttr, schema)
        }
}
