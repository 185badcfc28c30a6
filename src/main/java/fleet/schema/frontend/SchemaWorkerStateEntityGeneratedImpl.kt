/*
 * Implements SchemaWorkerStateEntity by forwarding every property to the database. Getters read
 * the attribute id from entitySchema with RTget and cast the result, and setters write the value
 * back with RTset.
 */
package fleet.schema.frontend

import andel.CapturedIntervals
import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.common.document.DocumentEntity
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap

class SchemaWorkerStateEntityGeneratedImpl(
  eid: Int,
  initialized: Boolean,
  val entitySchema: SchemaWorkerStateEntityGeneratedSchema,
) : BaseEntity(eid, SchemaWorkerStateEntity::class, initialized), SchemaWorkerStateEntity {
  override var actualHighlighting: PersistentMap<CheckerInfo, PersistentList<CheckerHighlight>>
    get() {
      // At runtime only PersistentMap is checked, because the generic arguments of this cast are
      // erased.
      return RTget(this, entitySchema.actualHighlightingAttr) as PersistentMap<CheckerInfo, PersistentList<CheckerHighlight>>
    }
    set(value) {
      RTset(this, entitySchema.actualHighlightingAttr, value)
    }

  override var checkableNodes: CapturedIntervals<Long, CheckerInfo>
    get() {
      return RTget(this, entitySchema.checkableNodesAttr) as CapturedIntervals<Long, CheckerInfo>
    }
    set(value) {
      RTset(this, entitySchema.checkableNodesAttr, value)
    }

  override var checksInProgress: Int
    get() {
      // The value is read as Number and then converted, so a stored value of another numeric type,
      // such as a Long, still yields an Int.
      return (RTget(this, entitySchema.checksInProgressAttr) as Number).toInt()
    }
    set(value) {
      RTset(this, entitySchema.checksInProgressAttr, value)
    }

  override var document: DocumentEntity
    get() {
      return RTget(this, entitySchema.documentAttr) as DocumentEntity
    }
    set(value) {
      RTset(this, entitySchema.documentAttr, value)
    }
}
