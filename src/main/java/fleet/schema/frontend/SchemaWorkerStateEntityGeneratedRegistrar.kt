/*
 * Registers the database schema for SchemaWorkerStateEntity and returns the factory that creates
 * its entities. registerSchema declares the superclasses first. It then binds each property to an
 * attribute that already exists, and declares the four attributes with their names and flags.
 * Finally it reads the attribute ids back into SchemaWorkerStateEntityGeneratedSchema. That last
 * step depends on the declarations before it, since its !! assertions throw if an attribute cannot
 * be found.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.RTaddPropertyToAttribute
import com.jetbrains.rhizomedb.impl.RTdeclareAttribute
import com.jetbrains.rhizomedb.impl.RTfindAttribute
import com.jetbrains.rhizomedb.impl.RTSchemaConstructor
import com.jetbrains.rhizomedb.impl.RTsuperclass
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar

public object SchemaWorkerStateEntityGeneratedRegistrar : SchemaRegistrar {
  override fun SchemaBuilder.registerSchema(): EntityFactory {
    RTsuperclass(LegacyEntity::class)
    RTsuperclass(SchemaWorkerStateEntity::class)
    // Binds the property only when the attribute is already known; when the lookup returns null
    // the let is skipped.
    RTfindAttribute(SchemaWorkerStateEntity::document)?.let {
      RTaddPropertyToAttribute(it, SchemaWorkerStateEntity::document)
    }
    RTfindAttribute(SchemaWorkerStateEntity::actualHighlighting)?.let {
      RTaddPropertyToAttribute(it, SchemaWorkerStateEntity::actualHighlighting)
    }
    RTfindAttribute(SchemaWorkerStateEntity::checkableNodes)?.let {
      RTaddPropertyToAttribute(it, SchemaWorkerStateEntity::checkableNodes)
    }
    RTfindAttribute(SchemaWorkerStateEntity::checksInProgress)?.let {
      RTaddPropertyToAttribute(it, SchemaWorkerStateEntity::checksInProgress)
    }
    RTdeclareAttribute(
      SchemaWorkerStateEntity::actualHighlighting,
      "fleet.schema.frontend.SchemaWorkerStateEntity/actualHighlighting",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false,
      ),
    )
    RTdeclareAttribute(
      SchemaWorkerStateEntity::checkableNodes,
      "fleet.schema.frontend.SchemaWorkerStateEntity/checkableNodes",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false,
      ),
    )
    RTdeclareAttribute(
      SchemaWorkerStateEntity::checksInProgress,
      "fleet.schema.frontend.SchemaWorkerStateEntity/checksInProgress",
      RTSchemaConstructor(
        false,
        false,
        false,
        false,
        false,
        false,
        true,
        false,
      ),
    )
    // document differs from the other three attributes only in its second and sixth flags, which
    // are true here.
    RTdeclareAttribute(
      SchemaWorkerStateEntity::document,
      "fleet.schema.frontend.SchemaWorkerStateEntity/document",
      RTSchemaConstructor(
        false,
        true,
        false,
        false,
        false,
        true,
        true,
        false,
      ),
    )
    // Ids are converted to Long and passed in constructor order: actualHighlighting,
    // checkableNodes, checksInProgress, document.
    return SchemaWorkerStateEntityGeneratedSchema(
      RTfindAttribute(SchemaWorkerStateEntity::actualHighlighting)!!.toLong(),
      RTfindAttribute(SchemaWorkerStateEntity::checkableNodes)!!.toLong(),
      RTfindAttribute(SchemaWorkerStateEntity::checksInProgress)!!.toLong(),
      RTfindAttribute(SchemaWorkerStateEntity::document)!!.toLong(),
    )
  }
}
