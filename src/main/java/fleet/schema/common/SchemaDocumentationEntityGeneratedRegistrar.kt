/*
 * Registers SchemaDocumentationEntity with the schema builder and returns the factory for its
 * entities. registerSchema names both supertypes and attaches each property to an attribute that
 * is already found. It then declares the three attributes under fully qualified names and builds
 * SchemaDocumentationEntityGeneratedSchema from the ids it looks up again.
 */
package fleet.schema.common

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass

object SchemaDocumentationEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, SchemaDocumentationEntity::class)
        // Each find-then-attach step runs only when the lookup returns an attribute; a null skips
        // it.
        RTfindAttribute(this, SchemaDocumentationEntity::documentation)?.let {
            RTaddPropertyToAttribute(this, it, SchemaDocumentationEntity::documentation)
        }
        RTfindAttribute(this, SchemaDocumentationEntity::key)?.let {
            RTaddPropertyToAttribute(this, it, SchemaDocumentationEntity::key)
        }
        RTfindAttribute(this, SchemaDocumentationEntity::moduleName)?.let {
            RTaddPropertyToAttribute(this, it, SchemaDocumentationEntity::moduleName)
        }
        RTdeclareAttribute(this, SchemaDocumentationEntity::documentation, "fleet.schema.common.SchemaDocumentationEntity/documentation", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // Key's flags differ from the other two declarations only in the fourth, and key is the
        // one property marked @Unique on the interface.
        RTdeclareAttribute(this, SchemaDocumentationEntity::key, "fleet.schema.common.SchemaDocumentationEntity/key", RTSchemaConstructor(false, false, false, true, false, false, true, false))
        RTdeclareAttribute(this, SchemaDocumentationEntity::moduleName, "fleet.schema.common.SchemaDocumentationEntity/moduleName", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // The !! assumes each lookup succeeds after the declarations above, and a null throws
        // here. Ids go in documentation, key, moduleName order.
        return SchemaDocumentationEntityGeneratedSchema(RTfindAttribute(this, SchemaDocumentationEntity::documentation)!!.toLong(), RTfindAttribute(this, SchemaDocumentationEntity::key)!!.toLong(), RTfindAttribute(this, SchemaDocumentationEntity::moduleName)!!.toLong())
    }
}
