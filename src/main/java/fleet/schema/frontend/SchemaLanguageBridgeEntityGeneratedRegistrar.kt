/*
 * Registers the rhizomedb schema for SchemaLanguageBridgeEntity and returns a factory that holds
 * the resolved attribute ids. registerSchema first declares the supertypes, then attaches the
 * Kotlin properties to any attributes the builder already has. It then declares the bridge and
 * languageId attributes and finally looks both up again to build
 * SchemaLanguageBridgeEntityGeneratedSchema.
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
import fleet.api.workspace.document.LanguageId

object SchemaLanguageBridgeEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(this, LegacyEntity::class)

    RTsuperclass(this, SchemaLanguageBridgeEntity::class)
    // A null lookup skips the attachment, leaving the attribute to the declarations below.
    RTfindAttribute(this, SchemaLanguageBridgeEntity::languageId)?.let { eid ->
      RTaddPropertyToAttribute(
        this,
        eid,
        SchemaLanguageBridgeEntity::languageId
      )
    }
    RTfindAttribute(this, SchemaLanguageBridgeEntity::bridge)?.let { eid ->
      RTaddPropertyToAttribute(
        this,
        eid,
        SchemaLanguageBridgeEntity::bridge
      )
    }

    RTdeclareAttribute<SchemaLanguageBridgeEntity, CheckableBridge>(
      schemaBuilder = this,
      prop = SchemaLanguageBridgeEntity::bridge,
      ident = "fleet.schema.frontend.SchemaLanguageBridgeEntity/bridge",
      constructor = RTSchemaConstructor(
        ref = false,
        one = false,
        many = false,
        unique = false,
        cascadeDeleteBy = false,
        hasDefault = false,
        indexed = true,
        fulltext = false
      )
    )
    // Unlike bridge, languageId is declared unique; both are indexed and neither is a reference.
    RTdeclareAttribute<SchemaLanguageBridgeEntity, LanguageId>(
      schemaBuilder = this,
      prop = SchemaLanguageBridgeEntity::languageId,
      ident = "fleet.schema.frontend.SchemaLanguageBridgeEntity/languageId",
      constructor = RTSchemaConstructor(
        ref = false,
        one = false,
        many = false,
        unique = true,
        cascadeDeleteBy = false,
        hasDefault = false,
        indexed = true,
        fulltext = false
      )
    )
    // The !! lookups rely on both attributes having been declared just above; each id is widened
    // to Long for the schema object.
    return SchemaLanguageBridgeEntityGeneratedSchema(
      bridgeAttr = RTfindAttribute(this, SchemaLanguageBridgeEntity::bridge)!!.toLong(),
      languageIdAttr = RTfindAttribute(this, SchemaLanguageBridgeEntity::languageId)!!.toLong(),
    )
  }
}
