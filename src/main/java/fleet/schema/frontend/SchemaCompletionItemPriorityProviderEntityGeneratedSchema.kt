/*
 * Factory holding the kind and provider attribute ids. Every entity it creates keeps a reference
 * to it for attribute lookups.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

class SchemaCompletionItemPriorityProviderEntityGeneratedSchema(val kindAttr: Long, val providerAttr: Long) : EntityFactory {
    override fun create(eid: Int, initialized: Boolean): Entity {
        return SchemaCompletionItemPriorityProviderEntityGeneratedImpl(eid, initialized, this)
    }
}
