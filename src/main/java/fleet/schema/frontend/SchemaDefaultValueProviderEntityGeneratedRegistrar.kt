/*
 * Registers the default value provider entity's layout in the database schema and returns the
 * factory that builds its implementation objects. It first records LegacyEntity and the entity
 * interface as supertypes. Then it links each property to an attribute that already exists and
 * declares both attributes under their qualified names. Finally it packs the resulting attribute
 * ids into the generated schema.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

object SchemaDefaultValueProviderEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, SchemaDefaultValueProviderEntity::class)
        // If an attribute for kind is already known, the property is attached to it before the
        // declarations below.
        RTfindAttribute(this, SchemaDefaultValueProviderEntity::kind)?.let {
            RTaddPropertyToAttribute(this, it, SchemaDefaultValueProviderEntity::kind)
        }
        RTfindAttribute(this, SchemaDefaultValueProviderEntity::provider)?.let {
            RTaddPropertyToAttribute(this, it, SchemaDefaultValueProviderEntity::provider)
        }
        // These flags differ from provider's only in the fourth entry; kind is the property marked
        // @Unique.
        RTdeclareAttribute(this, SchemaDefaultValueProviderEntity::kind, "fleet.schema.frontend.SchemaDefaultValueProviderEntity/kind", RTSchemaConstructor(false, false, false, true, false, false, true, false))
        RTdeclareAttribute(this, SchemaDefaultValueProviderEntity::provider, "fleet.schema.frontend.SchemaDefaultValueProviderEntity/provider", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // Looks both ids up again after declaring them and passes them kind first, matching the
        // schema constructor's parameter order.
        return SchemaDefaultValueProviderEntityGeneratedSchema(RTfindAttribute(this, SchemaDefaultValueProviderEntity::kind)!!.toLong(), RTfindAttribute(this, SchemaDefaultValueProviderEntity::provider)!!.toLong())
    }
}
