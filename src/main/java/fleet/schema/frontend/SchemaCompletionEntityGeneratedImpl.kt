/*
 * Runtime implementation of SchemaCompletionEntity. Each property reads or writes its database
 * attribute through RTget and RTset, using attribute ids held by the shared schema object. Each
 * getter casts the stored value to the property type.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.schema.protocol.SchemaDataKind

class SchemaCompletionEntityGeneratedImpl(
    eid: Int, initialized: Boolean, val entitySchema: SchemaCompletionEntityGeneratedSchema
) : BaseEntity(eid, SchemaCompletionEntity::class, initialized), SchemaCompletionEntity {
    override var completer: SchemaCompleter
        get() = RTget(this, entitySchema.completerAttr) as SchemaCompleter
        set(value) = RTset(this, entitySchema.completerAttr, value)
    override var kind: SchemaDataKind
        get() = RTget(this, entitySchema.kindAttr) as SchemaDataKind
        set(value) = RTset(this, entitySchema.kindAttr, value)
}
