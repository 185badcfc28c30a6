/*
 * Declares per-document schema checker state: highlights grouped by checker, intervals of
 * checkable nodes, and a count of running checks, tied to the document by cascade deletion.
 */
package fleet.schema.frontend

import andel.CapturedIntervals
import com.jetbrains.rhizomedb.CascadeDeleteBy
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.common.document.DocumentEntity
import kotlinx.collections.immutable.PersistentList
import kotlinx.collections.immutable.PersistentMap

interface SchemaWorkerStateEntity : LegacyEntity {
  @CascadeDeleteBy
  var document: DocumentEntity

  var actualHighlighting: PersistentMap<CheckerInfo, PersistentList<CheckerHighlight>>

  var checkableNodes: CapturedIntervals<Long, CheckerInfo>
  var checksInProgress: Int
}
