// Stand-in for the host's code analysis protocol: the daemon service that checks a document, and what it reports.
package fleet.protocol.code.daemon

import andel.text.TextRange
import fleet.api.SourceRange
import fleet.api.SymbolLocation
import fleet.api.UserId
import fleet.rpc.core.RpcFlow
import fleet.util.UID
import kotlinx.coroutines.flow.Flow

enum class DaemonStatus { ANALYZING, UPDATE }

interface DaemonApi {
  enum class Severity { ERROR, WARNING, WEAK_WARNING }

  class DaemonSettings

  class QuickFix

  class QuickFixType

  class DialogInfo

  class ResolveDelayedAction

  class ApplyDiffAction

  class LspCommandAction

  class IdentifierHighlight

  class QuickFixResponse {
    companion object {
      val empty = QuickFixResponse()
    }
  }

  data class CodeVisionElementData(val text: String)

  sealed interface Highlight {
    class Markup(
      val eid: Long, val startOffset: Int, val endOffset: Int, val severity: Severity,
      val title: String, val detailedText: String, val description: String,
    ) : Highlight

    class CodeVisionInfo(val eid: Long, val startOffset: Int, val endOffset: Int, val entries: List<CodeVisionElementData>) : Highlight
  }

  class HighlightBatch(val highlights: List<Highlight>, val removed: List<Long>)

  class MarkupNovelty(
    val noveltyId: Long, val documentTimeStamp: Long, val highlights: RpcFlow<HighlightBatch>,
    val isFinished: Boolean, val isGoodEnough: Boolean,
  )

  suspend fun updateDaemonSettings(documentId: UID, daemonSettings: DaemonSettings, visibleTextRanges: List<TextRange>)

  suspend fun subscribeToDaemon(documentId: UID): Flow<DaemonStatus>

  suspend fun applyQuickFix(sourceRange: SourceRange, quickFix: QuickFix, applySideEffects: Boolean, preselectedDialogs: List<DialogInfo>?): QuickFixResponse

  suspend fun resolveDelayedAction(action: ResolveDelayedAction): List<ApplyDiffAction>

  suspend fun quickFixes(sourceRange: SourceRange, quickFixTypes: Set<QuickFixType>): List<QuickFix>

  suspend fun executeLspCommand(userId: UserId, command: LspCommandAction)

  suspend fun highlightIdentifier(cursorLocation: SymbolLocation): List<IdentifierHighlight>

  suspend fun getMarkupNovelty(documentId: UID, lastSeenNoveltyId: Long, priorityRange: TextRange?): MarkupNovelty

  suspend fun internalDumpState(documentId: UID): String
}
