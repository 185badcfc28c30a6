package fleet.schema.common

import kotlinx.coroutines.flow.Flow

/**
 * One analysis of one node. Its flow reports a start and a finish, and both again each time its result changes.
 */
interface SchemaDataChecker<Node> {
  val id: String
  val node: Node

  fun analysisStatusFlow(): Flow<AnalysisStatus>
}

sealed interface AnalysisStatus {
  data object AnalysisStarted : AnalysisStatus

  /**
   * [problems] are the problems among [highlights].
   */
  class AnalysisFinished(val problems: List<RangeHighlight>, val highlights: List<RangeHighlight>) : AnalysisStatus
}

class RangeHighlight(val startOffset: Long, val endOffset: Long, val highlight: Schema.Highlight)
