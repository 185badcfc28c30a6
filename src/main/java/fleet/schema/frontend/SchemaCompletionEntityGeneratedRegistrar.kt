/*
 * Registers SchemaCompletionEntity in the database schema. It records the supertypes, links each
 * property to its attribute where one is found, declares both attributes under qualified names,
 * and returns a factory carrying the attribute ids. The factory is built last because it looks
 * both attributes up again after they are declared.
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

object SchemaCompletionEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, SchemaCompletionEntity::class)
        // RTfindAttribute returns null when no attribute is found, and ?.let then skips linking
        // the property.
        RTfindAttribute(this, SchemaCompletionEntity::kind)?.let {
            RTaddPropertyToAttribute(
                this,
                it,
                SchemaCompletionEntity::kind
            )
        }
        RTfindAttribute(this, SchemaCompletionEntity::completer)?.let {
            RTaddPropertyToAttribute(
                this,
                it,
                SchemaCompletionEntity::completer
            )
        }
        RTdeclareAttribute(
            this,
            SchemaCompletionEntity::completer,
            "fleet.schema.frontend.SchemaCompletionEntity/completer",
            RTSchemaConstructor(false, false, false, false, false, false, true, false)
        )
        // The two flag lists differ only in the third flag, which is true here for kind, the
        // property marked @Indexed.
        RTdeclareAttribute(
            this,
            SchemaCompletionEntity::kind,
            "fleet.schema.frontend.SchemaCompletionEntity/kind",
            RTSchemaConstructor(false, false, true, false, false, false, true, false)
        )
        // The !! throws NullPointerException if either attribute cannot be found even after the
        // declarations above.
        return SchemaCompletionEntityGeneratedSchema(
            completerAttr = RTfindAttribute(
                this,
                SchemaCompletionEntity::completer
            )!!.toLong(),
            kindAttr = RTfindAttribute(this, SchemaCompletionEntity::kind)!!.toLong()
        )
    }
}
