/*
 * Registers SchemaAnalyzerEntity with the schema builder and returns its factory. It names the
 * supertypes and attaches each property to an attribute that is already found. It then declares
 * analyzer and kind under qualified names and builds SchemaAnalyzerEntityGeneratedSchema from the
 * ids it looks up again.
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

object SchemaAnalyzerEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, SchemaAnalyzerEntity::class)
        RTfindAttribute(this, SchemaAnalyzerEntity::analyzer)?.let {
            RTaddPropertyToAttribute(this, it, SchemaAnalyzerEntity::analyzer)
        }
        RTfindAttribute(this, SchemaAnalyzerEntity::kind)?.let {
            RTaddPropertyToAttribute(this, it, SchemaAnalyzerEntity::kind)
        }
        RTdeclareAttribute(this, SchemaAnalyzerEntity::analyzer, "fleet.schema.frontend.SchemaAnalyzerEntity/analyzer", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // kind alone sets the third flag, and it is the property marked @Indexed.
        RTdeclareAttribute(this, SchemaAnalyzerEntity::kind, "fleet.schema.frontend.SchemaAnalyzerEntity/kind", RTSchemaConstructor(false, false, true, false, false, false, true, false))
        // Ids go in analyzer, kind order, matching the constructor; the !! throws if a lookup
        // still returns null.
        return SchemaAnalyzerEntityGeneratedSchema(RTfindAttribute(this, SchemaAnalyzerEntity::analyzer)!!.toLong(), RTfindAttribute(this, SchemaAnalyzerEntity::kind)!!.toLong())
    }
}
