/*
 * Holds the provider attribute id and acts as the factory that builds implementation objects
 * sharing this schema.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SchemaDocumentationProviderEntityGeneratedSchema(val providerAttr: Long) : EntityFactory {
   override fun create(eid: Int, initialized: Boolean): Entity = SchemaDocumentationProviderEntityGeneratedImpl(eid, initialized, this)
}
