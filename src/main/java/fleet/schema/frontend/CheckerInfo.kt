package fleet.schema.frontend

import andel.CapturedTextRange
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.protocol.code.daemon.DaemonApi
import fleet.schema.common.Schema

/**
 * One checker of one node: the key its highlights are kept under.
 */
data class CheckerInfo(val id: String, val node: SyntaxNode)

/**
 * A highlight, with its range captured on the document version it was found in.
 */
data class CheckerHighlight(val range: CapturedTextRange, val highlight: Schema.Highlight)

/**
 * Code vision entries that an analyzer shows; made with [forSchemaAnalyzer].
 */
class DaemonCodeVisionHighlight(val entries: List<DaemonApi.CodeVisionElementData>) : Schema.CodeVisionHighlight
