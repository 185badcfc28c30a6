/*
 * A factory that makes SchemaAnalyzerEntityGeneratedImpl entities; each one gets its eid, its
 * initialized flag, and this object, which holds the analyzer and kind attribute ids.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SchemaAnalyzerEntityGeneratedSchema(val analyzerAttr: Long, val kindAttr: Long) : EntityFactory {
   override fun create(eid: Int, initialized: Boolean): Entity = SchemaAnalyzerEntityGeneratedImpl(eid, initialized, this)
}
