// Stand-in for the host's syntax tree node.
package fleet.com.jetbrains.lang.syntax

class SyntaxNode(val type: String, val startOffset: Long, val endOffset: Long, val children: List<SyntaxNode>, val text: String) {
  override fun toString() = "$type[$startOffset, $endOffset)"
}
