/*
 * Serves daemon requests for schema-checked documents. Collecting a document's status flow starts
 * one background worker for that document, and all later subscribers share it.
 * updateSchemaHighlighting creates or reuses the document's SchemaWorkerStateEntity and passes it
 * to updateHighlights. getMarkupNovelty and internalDumpState read that entity back and convert
 * its stored ranges into daemon highlights against the current text. Requests for quick fixes,
 * identifier highlights and delayed actions get empty answers.
 */
package fleet.schema.frontend

import andel.editor.Document
import andel.rebase
import andel.text.TextRange
import com.jetbrains.rhizomedb.getOrCreate
import com.jetbrains.rhizomedb.lookupOne
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import fleet.common.document.timestamp
import fleet.kernel.byUid
import fleet.kernel.plugins.PluginScope
import fleet.kernel.withEntities
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonStatus
import fleet.rpc.core.RpcFlow
import fleet.schema.common.Schema
import fleet.schema.common.SchemaDataChecker
import fleet.schema.common.Severity
import fleet.util.UID
import fleet.util.logging.KLogger
import fleet.util.logging.KLoggers
import fleet.util.nextLongValue
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch

/**
 * Maps each schema severity to the daemon severity of the same name. The when has no else branch,
 * so a new Severity case fails to compile until it is mapped here.
 */
private fun Severity.toDaemonSeverity(): DaemonApi.Severity {
  return when (this) {
    Severity.Error -> DaemonApi.Severity.ERROR
    Severity.Warning -> DaemonApi.Severity.WARNING
    Severity.WeakWarning -> DaemonApi.Severity.WEAK_WARNING
  }
}

class SchemaCheckingApi(private val pluginScope: PluginScope) : DaemonApi {
  /**
   * Status flow of the running worker for each document id. A plain mutable map is not
   * thread-safe, and subscribeToDaemon reaches it only inside synchronized(workers).
   */
  internal val workers: MutableMap<UID, MutableSharedFlow<DaemonStatus>> = mutableMapOf()

  override suspend fun updateDaemonSettings(documentId: UID, daemonSettings: DaemonApi.DaemonSettings, visibleTextRanges: List<TextRange>) {
  }

  override suspend fun subscribeToDaemon(documentId: UID): Flow<DaemonStatus> {
    // The flow is cold: no lookup or launch happens until a collector starts, and each collection
    // joins the same per-document worker.
    return flow {
      val flow = synchronized(workers) {
        // Calling getOrPut under the lock means concurrent first subscribers launch one worker,
        // not several.
        workers.getOrPut(documentId, defaultValue = { startWorker(pluginScope, documentId) })
      }

      // A shared flow never completes, so this collection lasts until the subscriber cancels it.
      emitAll(flow)
    }
  }

  private fun startWorker(pluginScope: PluginScope, documentId: UID): MutableSharedFlow<DaemonStatus> {
    // With no replay, a new subscriber sees only statuses emitted after it joins. One slot of
    // extra buffer with DROP_OLDEST means emits never suspend, and a slow subscriber loses older
    // statuses but keeps the newest.
    val statuses = MutableSharedFlow<DaemonStatus>(replay = 0, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)
    val job = pluginScope.launch {
      runWorker(statuses, documentId, this@SchemaCheckingApi)
    }
    // The handler from onWorkerCompletion runs however the job ends: normal completion, failure,
    // or cancellation of the plugin scope.
    job.invokeOnCompletion(onWorkerCompletion(documentId))
    return statuses
  }

  internal suspend fun updateSchemaHighlighting(documentId: UID, statuses: MutableSharedFlow<DaemonStatus>) {
    // The cast throws if the id does not resolve to a DocumentEntity.
    val document = documentId.byUid() as DocumentEntity
    // looks up the worker state of this document, creating it on first use
    val state = getOrCreate(SchemaWorkerStateEntity::document, document, SchemaWorkerStateInitializer(document))

    withEntities(document) {
      updateHighlights(document, statuses, state, this@SchemaCheckingApi)
    }
  }

  internal suspend fun subscribeOnNodeAnalyzerUpdates(
    statuses: MutableSharedFlow<DaemonStatus>,
    nodeAnalyzer: SchemaDataChecker<SyntaxNode>,
    document: Document,
    analyzeTimestamp: Long,
    problemsOnly: Boolean,
    state: SchemaWorkerStateEntity
  ) {
    // Suspends for as long as the analyzer's status flow runs, handing each status to the
    // collector built by nodeAnalyzerCollector.
    nodeAnalyzer.analysisStatusFlow().collect(
      nodeAnalyzerCollector(statuses, problemsOnly, state, document, analyzeTimestamp, nodeAnalyzer)
    )
  }

  override suspend fun applyQuickFix(
    sourceRange: SourceRange,
    quickFix: DaemonApi.QuickFix,
    applySideEffects: Boolean,
    preselectedDialogs: List<DaemonApi.DialogInfo>?,
  ): DaemonApi.QuickFixResponse {
    return DaemonApi.QuickFixResponse.empty // schema violation highlights have no quickfixes
  }

  override suspend fun resolveDelayedAction(action: DaemonApi.ResolveDelayedAction): List<DaemonApi.ApplyDiffAction> {
    return emptyList()
  }

  override suspend fun quickFixes(sourceRange: SourceRange, quickFixTypes: Set<DaemonApi.QuickFixType>): List<DaemonApi.QuickFix> {
    return emptyList()
  }

  override suspend fun executeLspCommand(userId: UserId, command: DaemonApi.LspCommandAction) {
  }

  override suspend fun highlightIdentifier(cursorLocation: SymbolLocation): List<DaemonApi.IdentifierHighlight> {
    return emptyList()
  }

  companion object {
    private fun asDaemonHighlight(
      highlight: Schema.CodeVisionHighlight,
      range: TextRange,
    ): DaemonApi.Highlight.CodeVisionInfo? {
      // Only DaemonCodeVisionHighlight can be converted. Any other subtype is logged as an error
      // and gives null, which the mapNotNull in getMarkupNovelty drops.
      return when (highlight) {
        is DaemonCodeVisionHighlight -> DaemonApi.Highlight.CodeVisionInfo(
          eid = nextLongValue(),
          startOffset = range.start.toInt(),
          endOffset = range.end.toInt(),
          entries = highlight.entries,
        )
        else -> {
          logger.error { "Schema analyzer returned unexpected code vision highlight type ${highlight::class.simpleName}" }
          null
        }
      }
    }

    private fun asMarkup(problem: Schema.Problem, range: TextRange): DaemonApi.Highlight.Markup {
      return asMarkup(problem, range.start, range.end)
    }

    /**
     * Each markup gets a fresh eid and the fixed title, with the problem message used as both
     * detail and description. Offsets are narrowed to Int.
     */
    private fun asMarkup(problem: Schema.Problem, lowerOffset: Long, upperOffset: Long): DaemonApi.Highlight.Markup {
      return DaemonApi.Highlight.Markup(
        eid = nextLongValue(),
        startOffset = lowerOffset.toInt(),
        endOffset = upperOffset.toInt(),
        severity = problem.severity.toDaemonSeverity(),
        title = "Schema violation",
        detailedText = problem.message,
        description = problem.message,
      )
    }

    val logger: KLogger = KLoggers.logger(SchemaCheckingApi::class)
  }

  override suspend fun getMarkupNovelty(documentId: UID, lastSeenNoveltyId: Long, priorityRange: TextRange?): DaemonApi.MarkupNovelty {
    val document = documentId.byUid() as DocumentEntity
    val documentTimestamp = document.timestamp
    // The state entity is created by updateSchemaHighlighting; without it, the answer is an empty
    // batch marked finished.
    val worker = lookupOne(SchemaWorkerStateEntity::document, document)
    if (worker == null) {
      logger.warn { "No active schema worker for $documentId" }
      return DaemonApi.MarkupNovelty(
        noveltyId = nextLongValue(),
        documentTimeStamp = documentTimestamp,
        highlights = RpcFlow.empty(),
        isFinished = true,
        isGoodEnough = true,
      )
    }
    val snapshot = document.asDocument()
    require(worker.checksInProgress >= 0)
    // Read before the highlights, so that a finished check comes with all of its highlights.
    val isFinished = worker.checksInProgress == 0
    // rebase maps each stored range onto the current snapshot, so offsets follow edits made since
    // the range was stored. Entries from every key of actualHighlighting are merged into one list,
    // sent as a single batch.
    val highlights = worker.actualHighlighting.values.asSequence().flatten().mapNotNull { (range, highlight) ->
      when (highlight) {
        is Schema.Problem -> asMarkup(highlight, range.rebase(snapshot))
        is Schema.CodeVisionHighlight -> asDaemonHighlight(highlight, range.rebase(snapshot))
      }
    }.toList()
    return DaemonApi.MarkupNovelty(
      noveltyId = nextLongValue(),
      documentTimeStamp = documentTimestamp,
      highlights = RpcFlow.of(DaemonApi.HighlightBatch(highlights, emptyList())),
      isFinished = isFinished,
      isGoodEnough = true,
    )
  }

  /**
   * Renders the check count, the highlight map, and the document text with each label from the
   * checkable nodes spliced in at its offset.
   */
  override suspend fun internalDumpState(documentId: UID): String {
    val document = documentId.byUid() as DocumentEntity
    val state = lookupOne(SchemaWorkerStateEntity::document, document) ?: return "<no state>"
    return buildString {
      appendLine("Nodes in progress: ${state.checksInProgress}")
      appendLine("Actual highlighting: ${state.actualHighlighting}")
      val text = document.text.charSequence()
      val nodes = state.checkableNodes
        .rebase(document.asDocument())
        .query(startOffset = 0, endOffset = Long.MAX_VALUE)
        .flatMap(IntervalBoundsLabels)
        .sortedBy { (offset, _) -> offset }
      // Labels are sorted by offset, and the text between them is copied. For example, text "abcd"
      // with labels at 1 and 3 gives "a", label, "bc", label, "d".
      var offset = 0L
      nodes.forEach { (targetOffset, node) ->
        append(text.subSequence(offset.toInt(), targetOffset.toInt()))
        append(node)
        offset = targetOffset
      }
      append(text.subSequence(offset.toInt(), text.length))
    }
  }
}
