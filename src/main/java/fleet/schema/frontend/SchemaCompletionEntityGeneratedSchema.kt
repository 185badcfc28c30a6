/*
 * Entity factory holding both attribute ids. Every entity it creates keeps a reference to this
 * object for its attribute lookups.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SchemaCompletionEntityGeneratedSchema(val completerAttr: Long, val kindAttr: Long) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return SchemaCompletionEntityGeneratedImpl(eid, initialized, this)
    }
}
