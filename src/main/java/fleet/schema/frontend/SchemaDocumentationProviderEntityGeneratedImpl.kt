/*
 * Backs the documentation provider entity's single property with a database attribute. Reads go
 * through RTget with a cast, and writes go through RTset. Both use the providerAttr id held by the
 * schema object passed in by the factory.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.schema.frontend.documentation.SchemaDocumentationProvider

class SchemaDocumentationProviderEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SchemaDocumentationProviderEntityGeneratedSchema) : BaseEntity(eid, SchemaDocumentationProviderEntity::class, initialized), SchemaDocumentationProviderEntity {
    /**
     * Returns whatever provider object was last stored under providerAttr.
     */
    override var provider: SchemaDocumentationProvider
        get() = RTget(this, entitySchema.providerAttr) as SchemaDocumentationProvider
        set(provider) {
            RTset(this, entitySchema.providerAttr, provider)
        }
}
