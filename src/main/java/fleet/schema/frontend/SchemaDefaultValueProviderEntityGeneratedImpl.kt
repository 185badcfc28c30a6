/*
 * Backs the default value provider entity's two properties with database attributes: each getter
 * reads through RTget and casts, and each setter writes through RTset. The attribute ids come from
 * the schema object passed to the constructor, which the registrar builds.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset

class SchemaDefaultValueProviderEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SchemaDefaultValueProviderEntityGeneratedSchema) : BaseEntity(eid, SchemaDefaultValueProviderEntity::class, initialized), SchemaDefaultValueProviderEntity {
    /**
     * Reads and writes the kindAttr id that the registrar declared for the kind property.
     */
    override var kind: fleet.schema.protocol.SchemaDataKind
        get() = RTget(this, entitySchema.kindAttr) as fleet.schema.protocol.SchemaDataKind
        set(kind) {
            RTset(this, entitySchema.kindAttr, kind)
        }
    /**
     * The provider is stored as an attribute value like kind, so the getter returns whatever
     * object was last set.
     */
    override var provider: SchemaDefaultValueProvider<*>
        get() = RTget(this, entitySchema.providerAttr) as SchemaDefaultValueProvider<*>
        set(provider) {
            RTset(this, entitySchema.providerAttr, provider)
        }
}
