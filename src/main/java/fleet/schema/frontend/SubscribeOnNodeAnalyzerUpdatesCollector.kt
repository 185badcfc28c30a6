/*
 * Collects analysis statuses from one node checker and turns them into worker state updates and
 * daemon status events. A start raises the running-check count and reports ANALYZING. A finish
 * lowers the count, stores that checker's highlights in the state and reports UPDATE. Each start
 * needs a matching finish for the count to return to zero.
 */
package fleet.schema.frontend

import andel.captureTextRange
import andel.editor.Document
import andel.text.TextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.kernel.change
import fleet.protocol.code.daemon.DaemonStatus
import fleet.schema.common.AnalysisStatus
import fleet.schema.common.SchemaDataChecker
import kotlinx.collections.immutable.toPersistentList
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow

internal class SubscribeOnNodeAnalyzerUpdatesCollector<T>(private val flow: MutableSharedFlow<DaemonStatus>, private val problemsOnly: Boolean, private val state: SchemaWorkerStateEntity, private val document: Document, private val analyzeTimestamp: Long, private val nodeAnalyzer: SchemaDataChecker<SyntaxNode>) : FlowCollector<AnalysisStatus> {

  override suspend fun emit(status: AnalysisStatus) {
    // Statuses other than start and finish are ignored.
    if (status == AnalysisStatus.AnalysisStarted) {
      change { state.checksInProgress += 1 }
      flow.emit(DaemonStatus.ANALYZING)
    }
    else if (status is AnalysisStatus.AnalysisFinished) {
      // With problemsOnly, only problems are stored; otherwise all highlights are.
      val highlights = if (problemsOnly) status.problems else status.highlights
      // Each highlight's start and end offsets are captured against the document together with
      // analyzeTimestamp.
      val checkerHighlights = highlights.map {
        CheckerHighlight(
          captureTextRange(document, TextRange(it.startOffset, it.endOffset), analyzeTimestamp),
          it.highlight
        )
      }.toPersistentList()

      change {
        state.checksInProgress -= 1
        // Putting the result under the checker's id and node replaces that checker's earlier
        // result and keeps every other checker's entry.
        state.actualHighlighting =
          state.actualHighlighting.put(
            CheckerInfo(nodeAnalyzer.id, nodeAnalyzer.node),
            checkerHighlights
          )
      }

      // Emitted only after the change finishes, so listeners that react to UPDATE read the new
      // highlighting.
      flow.emit(DaemonStatus.UPDATE)
    }
  }
}
