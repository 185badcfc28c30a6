/*
 * Runs one schema worker for a document: it launches the highlighting job in the given scope, then
 * watches how many collectors the shared status flow has and tears the worker down once that count
 * falls to zero.
 */
package fleet.schema.frontend

import fleet.protocol.code.daemon.DaemonStatus
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.dropWhile
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.takeWhile
import kotlinx.coroutines.launch

internal class StartWorkerBlock(private val sharedFlow: MutableSharedFlow<DaemonStatus>,
                               private val documentId: UID,
                               private val api: SchemaCheckingApi,
) : suspend (CoroutineScope) -> Unit {
  /**
   * Suspends until the subscriber count, after first becoming nonzero, drops back to zero; the
   * leading zeros are skipped so the worker is not cancelled before anyone has subscribed.
   */
  override suspend fun invoke(scope: CoroutineScope) {
    SchemaCheckingApi.logger.debug { "Start schema worker for document $documentId" }

    // Actual processing job
    val job = scope.launch { api.updateSchemaHighlighting(documentId, sharedFlow) }

    // Once all subscribers are gone, remove the worker from the internal map and cancel its job
    sharedFlow.subscriptionCount
      .dropWhile { it == 0 }
      .map { count -> count > 0 }
      .distinctUntilChanged()
      .onEach { active ->
        if (!active) {
          // Remove the worker's flow
          synchronized(api.workers) {
            api.workers.remove(documentId)
          }
          SchemaCheckingApi.logger.debug { "Cancel schema worker for document $documentId..." }
          // Waits for the job to finish cancelling before collection stops, so invoke returns only
          // after the worker is gone.
          job.cancelAndJoin() // Cancel the worker
        }
      }
      .takeWhile { active -> active }
      .collect()
  }
}
