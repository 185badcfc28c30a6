/*
 * Registers SchemaCompletionItemPriorityProviderEntity in the database schema. It records
 * LegacyEntity and the entity interface as supertypes, links the kind and provider properties to
 * attributes that are found, and declares both attributes under qualified names. It then returns a
 * factory that holds the attribute ids looked up after those declarations.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

object SchemaCompletionItemPriorityProviderEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, SchemaCompletionItemPriorityProviderEntity::class)
        // RTfindAttribute returns null when no attribute is found, and ?.let then skips linking
        // the property.
        RTfindAttribute(this, SchemaCompletionItemPriorityProviderEntity::kind)?.let {
            RTaddPropertyToAttribute(
                this,
                it,
                SchemaCompletionItemPriorityProviderEntity::kind
            )
        }
        RTfindAttribute(this, SchemaCompletionItemPriorityProviderEntity::provider)?.let {
            RTaddPropertyToAttribute(
                this,
                it,
                SchemaCompletionItemPriorityProviderEntity::provider
            )
        }
        // The flag lists of the two declarations differ only in the third flag, which is true for
        // kind, the property marked @Indexed.
        RTdeclareAttribute(
            this,
            SchemaCompletionItemPriorityProviderEntity::kind,
            "fleet.schema.frontend.SchemaCompletionItemPriorityProviderEntity/kind",
            RTSchemaConstructor(false, false, true, false, false, false, true, false)
        )
        RTdeclareAttribute(
            this,
            SchemaCompletionItemPriorityProviderEntity::provider,
            "fleet.schema.frontend.SchemaCompletionItemPriorityProviderEntity/provider",
            RTSchemaConstructor(false, false, false, false, false, false, true, false)
        )
        // Each !! throws NullPointerException if an attribute cannot be found after being declared
        // above.
        return SchemaCompletionItemPriorityProviderEntityGeneratedSchema(
            kindAttr = RTfindAttribute(
                this,
                SchemaCompletionItemPriorityProviderEntity::kind
            )!!.toLong(),
            providerAttr = RTfindAttribute(
                this,
                SchemaCompletionItemPriorityProviderEntity::provider
            )!!.toLong()
        )
    }
}
