/*
 * The factory the registrar returns: create builds a SchemaDocumentationEntityGeneratedImpl for an
 * entity id and its initialized flag.
 */
package fleet.schema.common

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

/**
 * Attribute ids shared by every entity it creates.
 */
class SchemaDocumentationEntityGeneratedSchema(val documentationAttr: Long, val keyAttr: Long, val moduleNameAttr: Long) : EntityFactory {
   override fun create(eid: Int, initialized: Boolean): Entity = SchemaDocumentationEntityGeneratedImpl(eid, initialized, this)
}
