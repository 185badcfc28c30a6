/*
 * Adapts a callback into the initializer run when a worker state entity is created. The secondary
 * constructor builds the standard callback for a document.
 */
package fleet.schema.frontend

import andel.captureIntervals
import andel.intervals.Intervals
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.common.document.DocumentEntity
import fleet.common.document.asDocument
import kotlinx.collections.immutable.persistentMapOf

internal class SchemaWorkerStateInitializer(private val f: (LegacyEntity) -> Unit) : (LegacyEntity) -> Unit {

  /**
   * Fills a newly created worker state for [documentEntity] with empty highlighting and no checks running.
   */
  constructor(documentEntity: DocumentEntity) : this({ state ->
    state as SchemaWorkerStateEntity
    state.document = documentEntity
    state.actualHighlighting = persistentMapOf()
    // An empty interval set captured against the document means no node is checkable yet.
    state.checkableNodes = documentEntity.asDocument().captureIntervals(Intervals.empty())
    state.checksInProgress = 0
  })

  override fun invoke(entity: LegacyEntity) {
    // Delegates straight to the callback. With the document constructor, the entity must be a
    // SchemaWorkerStateEntity, or the cast throws.
    f(entity)
  }
}
