package fleet.schema.frontend

import andel.captureIntervals
import andel.intervals.Intervals
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import kotlinx.collections.immutable.persistentMapOf

/**
 * Fills a newly created worker state for [documentEntity] with empty highlighting and no checks running.
 */
internal class SchemaWorkerStateInitializer(private val documentEntity: DocumentEntity) : (SchemaWorkerStateEntity) -> Unit {
  /**
   * Binds the state to its document before anything that reads it.
   */
  override fun invoke(state: SchemaWorkerStateEntity) {
    state.document = documentEntity
    state.actualHighlighting = persistentMapOf()
    // Checkable nodes start as an empty interval set captured on the current document.
    state.checkableNodes = documentEntity.asDocument().captureIntervals(Intervals.empty())
    // No checks are running yet, so the counter starts at zero.
    state.checksInProgress = 0
  }
}
