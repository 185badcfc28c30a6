/*
 * A database change that clears a worker state back to empty: no highlighting, no checkable nodes
 * and a zero running-check count. These are the same values SchemaWorkerStateInitializer sets for
 * a new state.
 */
package fleet.schema.frontend

import andel.captureIntervals
import andel.editor.Document
import andel.intervals.Intervals
import com.jetbrains.rhizomedb.ChangeScope
import kotlinx.collections.immutable.persistentMapOf

internal class SchemaHighlightingReset(private val state: SchemaWorkerStateEntity, private val document: Document) : (ChangeScope) -> Unit {

  override fun invoke(receiver: ChangeScope) {
    with(receiver) {
      state.actualHighlighting = persistentMapOf()
      state.checkableNodes = document.captureIntervals(
        Intervals.empty()
      )
      state.checksInProgress = 0
    }
  }
}
