/*
 * A database change, run inside a ChangeScope, that sets a worker state to a single violation
 * found at the root.
 */
package fleet.schema.frontend

import andel.captureIntervals
import andel.editor.Document
import andel.intervals.Interval
import andel.intervals.Intervals
import com.jetbrains.rhizomedb.ChangeScope
import kotlinx.collections.immutable.persistentListOf
import kotlinx.collections.immutable.persistentMapOf

internal class RootViolationHighlighting(private val state: SchemaWorkerStateEntity, private val rootCheckerInfo: CheckerInfo, private val notSingleRootViolation: CheckerHighlight, private val document: Document, private val rootInterval: Interval<Long, CheckerInfo>) : (ChangeScope) -> Unit {

  override fun invoke(receiver: ChangeScope) {
    with(receiver) {
      // Replaces any earlier highlighting entirely, so only the not-single-root highlight remains,
      // keyed by the root checker's info.
      state.actualHighlighting = persistentMapOf(rootCheckerInfo to persistentListOf(notSingleRootViolation))
      // The root interval, captured against the document, becomes the only checkable node.
      state.checkableNodes =
        document.captureIntervals(Intervals.fromIntervals(listOf(rootInterval)))
      // Clears the counter that SubscribeOnNodeAnalyzerUpdatesCollector raises and lowers for each
      // check.
      state.checksInProgress = 0
    }
  }
}
