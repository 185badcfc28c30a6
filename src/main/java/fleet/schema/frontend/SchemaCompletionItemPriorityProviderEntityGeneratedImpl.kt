/*
 * Runtime implementation of SchemaCompletionItemPriorityProviderEntity. Both properties read and
 * write their database attributes with RTget and RTset, using attribute ids from the shared schema
 * object.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.schema.protocol.SchemaDataKind

class SchemaCompletionItemPriorityProviderEntityGeneratedImpl(
    eid: Int, initialized: Boolean, val entitySchema: SchemaCompletionItemPriorityProviderEntityGeneratedSchema
) : BaseEntity(eid, SchemaCompletionItemPriorityProviderEntity::class, initialized), SchemaCompletionItemPriorityProviderEntity {
    override var kind: SchemaDataKind
        get() = RTget(this, entitySchema.kindAttr) as SchemaDataKind
        set(value) = RTset(this, entitySchema.kindAttr, value)
    override var provider: SchemaCompletionItemPriorityProvider
        get() = RTget(this, entitySchema.providerAttr) as SchemaCompletionItemPriorityProvider
        set(value) = RTset(this, entitySchema.providerAttr, value)
}
