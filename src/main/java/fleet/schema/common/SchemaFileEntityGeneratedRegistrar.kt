/*
 * Registers SchemaFileEntity with the schema builder. It names the supertypes and attaches each
 * property to an attribute that is already found. It then declares fileName and schema under
 * qualified names and returns SchemaFileEntityGeneratedSchema built from the ids it looks up
 * afterwards.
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

object SchemaFileEntityGeneratedRegistrar : SchemaRegistrar {
    override fun SchemaBuilder.registerSchema(): EntityFactory {
        RTsuperclass(this, LegacyEntity::class)
        RTsuperclass(this, SchemaFileEntity::class)
        RTfindAttribute(this, SchemaFileEntity::fileName)?.let {
            RTaddPropertyToAttribute(this, it, SchemaFileEntity::fileName)
        }
        RTfindAttribute(this, SchemaFileEntity::schema)?.let {
            RTaddPropertyToAttribute(this, it, SchemaFileEntity::schema)
        }
        // fileName alone sets the fourth flag, and it is the property marked @Unique.
        RTdeclareAttribute(this, SchemaFileEntity::fileName, "fleet.schema.common.SchemaFileEntity/fileName", RTSchemaConstructor(false, false, false, true, false, false, true, false))
        RTdeclareAttribute(this, SchemaFileEntity::schema, "fleet.schema.common.SchemaFileEntity/schema", RTSchemaConstructor(false, false, false, false, false, false, true, false))
        // The !! assumes both lookups succeed after the declarations; a null throws before any
        // factory is returned.
        return SchemaFileEntityGeneratedSchema(RTfindAttribute(this, SchemaFileEntity::fileName)!!.toLong(), RTfindAttribute(this, SchemaFileEntity::schema)!!.toLong())
    }
}
