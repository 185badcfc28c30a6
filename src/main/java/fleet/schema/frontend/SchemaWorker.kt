/*
 * Runs schema checking for one document. updateHighlights rebuilds the checkers each time the
 * document's timestamp changes, working from a single snapshot: the language bridge supplies roots
 * and properties, and one AnalyzerChecker is made for each analyzer of each value's kind. It
 * records their ranges in SchemaWorkerStateEntity and subscribes each checker through
 * SchemaCheckingApi. Each run that gets to the end emits an UPDATE status on the shared statuses
 * flow.
 */
package fleet.schema.frontend

import andel.captureIntervals
import andel.captureTextRange
import andel.editor.Document
import andel.intervals.Interval
import andel.intervals.Intervals
import andel.text.TextRange
import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import fleet.common.document.locationFileAddress
import fleet.common.document.timestamp
import fleet.kernel.change
import fleet.kernel.query
import fleet.protocol.code.daemon.DaemonStatus
import fleet.schema.common.AnalysisStatus
import fleet.schema.common.RangeHighlight
import fleet.schema.common.SchemaDataChecker
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Builds a StartWorkerBlock for the document and runs it in this scope.
 */
internal suspend fun CoroutineScope.runWorker(statuses: MutableSharedFlow<DaemonStatus>, documentId: UID, api: SchemaCheckingApi) =
  StartWorkerBlock(statuses, documentId, api)(this)

/**
 * Its (Throwable?) -> Unit type fits a completion handler, and the logger is given the document
 * id.
 */
internal fun onWorkerCompletion(documentId: UID): (Throwable?) -> Unit = StartWorkerStopLogger(documentId)

internal fun nodeAnalyzerCollector(
  statuses: MutableSharedFlow<DaemonStatus>,
  problemsOnly: Boolean,
  state: SchemaWorkerStateEntity,
  document: Document,
  analyzeTimestamp: Long,
  nodeAnalyzer: SchemaDataChecker<SyntaxNode>,
): FlowCollector<AnalysisStatus> =
  SubscribeOnNodeAnalyzerUpdatesCollector<SyntaxNode>(statuses, problemsOnly, state, document, analyzeTimestamp, nodeAnalyzer)

private object NotSingleRoot : SimpleProblem("A schema document holds a single top-level value", Severity.Error)

/**
 * Checks [document] against its schema, and again each time it changes: one checker for each value whose property
 * the schema gives a kind and each analyzer registered for that kind. Problems alone are kept for a document that no
 * file stores.
 */
internal suspend fun updateHighlights(
  document: DocumentEntity,
  statuses: MutableSharedFlow<DaemonStatus>,
  state: SchemaWorkerStateEntity,
  api: SchemaCheckingApi,
) {
  val schemaProvider = DocumentSchemaProvider(document)
  val astAndBridgeProvider = DocumentAstAndBridgeProvider(document)
  val fileEntityProvider = DocumentFileEntityProvider(document)
  // Statuses are not replayed, so the first check waits for the subscriber that started the worker.
  statuses.subscriptionCount.first { it > 0 }
  // collectLatest cancels the running block, with the subscriptions it launched, as soon as a
  // newer timestamp arrives.
  query { document.timestamp }.collectLatest {
    val snapshot = document.asDocument()
    val schema = schemaProvider()
    val (asts, bridge) = astAndBridgeProvider(document)
    // Without a schema or a bridge, earlier highlights are reset and nothing is checked.
    if (schema == null || bridge == null) {
      change(SchemaHighlightingReset(state, snapshot))
      statuses.emit(DaemonStatus.UPDATE)
      return@collectLatest
    }
    val roots = asts.flatMap(bridge::roots)
    // Example: roots spanning 0..10, 12..20 and 25..30 give a violation over 12..30 and a root
    // interval over 0..10, and no property is checked.
    if (roots.size > 1) {
      val rootInfo = CheckerInfo("root", roots.first())
      val otherRoots = TextRange(roots[1].startOffset, roots.last().endOffset)
      val violation = CheckerHighlight(captureTextRange(snapshot, otherRoots, snapshot.timestamp), NotSingleRoot)
      val rootInterval = Interval(0L, roots.first().startOffset, roots.first().endOffset, rootInfo)
      change(RootViolationHighlighting(state, rootInfo, violation, snapshot, rootInterval))
      statuses.emit(DaemonStatus.UPDATE)
      return@collectLatest
    }
    val fileAddress = document.locationFileAddress
    val checkers = roots.flatMap { root ->
      bridge.properties(root).flatMap { (name, property) ->
        val value = bridge.value(property)
        // Objects and lists give null text and names the schema lacks give no kind; either case
        // yields no checker.
        val text = bridge.text(value)
        val kind = schema.kinds[name]
        // A kind with id k and two analyzers gives the checkers k#0 and k#1 on the same value.
        if (text == null || kind == null) emptyList()
        else kind.analyzers.mapIndexed { i, analyzer -> AnalyzerChecker("${kind.id}#$i", value, text, analyzer, fileAddress) }
      }
    }
    change {
      SchemaHighlightingReset(state, snapshot)(this)
      // Each interval's id is its checker's index in checkers, and its range is the value node's
      // span.
      state.checkableNodes = snapshot.captureIntervals(Intervals.fromIntervals(checkers.mapIndexed { i, checker ->
        Interval(i.toLong(), checker.node.startOffset, checker.node.endOffset, CheckerInfo(checker.id, checker.node))
      }))
      // Held until every checker has started, so the check can't look finished before then.
      state.checksInProgress = 1
    }
    val problemsOnly = fileEntityProvider() == null
    // coroutineScope returns only when every subscription ends, so the run stays live until all
    // checkers complete or the next timestamp cancels it.
    coroutineScope {
      for (checker in checkers) {
        // Undispatched, so the checker's start is counted before the held count is let go.
        launch(start = CoroutineStart.UNDISPATCHED) {
          api.subscribeOnNodeAnalyzerUpdates(statuses, checker, snapshot, snapshot.timestamp, problemsOnly, state)
        }
      }
      // By now every launch has reached its first suspension; with no checkers, the count drops
      // straight from 1 to 0.
      change { state.checksInProgress -= 1 }
      statuses.emit(DaemonStatus.UPDATE)
    }
  }
}

/**
 * Runs one analyzer on one value: a start and a finish for its first result, and again for each one after it.
 */
private class AnalyzerChecker(
  override val id: String,
  override val node: SyntaxNode,
  private val value: String,
  private val analyzer: DependentSyntaxNodeDataAnalyzerWithProblems<String>,
  private val fileAddress: FileAddress?,
) : SchemaDataChecker<SyntaxNode> {
  override fun analysisStatusFlow(): Flow<AnalysisStatus> = flow {
    emit(AnalysisStatus.AnalysisStarted)
    var started = true
    // A null flow skips the loop, and so does an empty one.
    analyzer.updatesFlow(value, node, fileAddress)?.collect { problem ->
      if (!started) emit(AnalysisStatus.AnalysisStarted)
      val problems = listOfNotNull(problem).map { RangeHighlight(node.startOffset, node.endOffset, it) }
      // One list serves as both problems and highlights; a null problem gives two empty lists.
      emit(AnalysisStatus.AnalysisFinished(problems, problems))
      started = false
    }
    // Example: results p1 and p2 give Started, Finished([p1]), Started, Finished([p2]), while a
    // null or empty flow gives Started and then an empty Finished.
    if (started) emit(AnalysisStatus.AnalysisFinished(emptyList(), emptyList()))
  }
}
