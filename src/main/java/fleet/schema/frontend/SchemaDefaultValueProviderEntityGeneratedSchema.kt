/*
 * Keeps the two attribute ids. As the entity factory, it builds one implementation object per
 * entity id, each sharing this schema.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SchemaDefaultValueProviderEntityGeneratedSchema(val kindAttr: Long, val providerAttr: Long) : EntityFactory {
   override fun create(eid: Int, initialized: Boolean): Entity = SchemaDefaultValueProviderEntityGeneratedImpl(eid, initialized, this)
}
