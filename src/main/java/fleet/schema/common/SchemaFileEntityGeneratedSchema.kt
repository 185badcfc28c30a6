/*
 * A factory that makes SchemaFileEntityGeneratedImpl entities; each one gets its eid, its
 * initialized flag, and this object, which holds both attribute ids.
 */
package fleet.schema.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SchemaFileEntityGeneratedSchema(val fileNameAttr: Long, val schemaAttr: Long) : EntityFactory {
   override fun create(eid: Int, initialized: Boolean): Entity = SchemaFileEntityGeneratedImpl(eid, initialized, this)
}
