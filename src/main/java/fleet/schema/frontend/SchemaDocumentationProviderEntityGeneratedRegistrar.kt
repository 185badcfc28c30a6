/*
 * Registers the documentation provider entity in the database schema and returns its factory. The
 * registrar records the supertypes and links the provider property to any attribute already known
 * for it. It then declares that attribute under its qualified name and hands the looked-up id to
 * the generated schema.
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

object SchemaDocumentationProviderEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, SchemaDocumentationProviderEntity::class)
        // When no attribute is found, this linking step is skipped and only the declaration below
        // applies.
        RTfindAttribute(this, SchemaDocumentationProviderEntity::provider)?.let {
            RTaddPropertyToAttribute(this, it, SchemaDocumentationProviderEntity::provider)
        }
        // Uses the same flag list as the default value provider's provider attribute.
        RTdeclareAttribute(this, SchemaDocumentationProviderEntity::provider, "fleet.schema.frontend.SchemaDocumentationProviderEntity/provider", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // Reads the id after the declaration and converts it to Long for the schema.
        return SchemaDocumentationProviderEntityGeneratedSchema(RTfindAttribute(this, SchemaDocumentationProviderEntity::provider)!!.toLong())
    }
}
