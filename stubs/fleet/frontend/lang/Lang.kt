// Stand-in for the host's language support: the trees of a document. It knows one language, JSON.
package fleet.frontend.lang

import fleet.api.workspace.document.LanguageId
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import fleet.common.document.languageId

val JSON = LanguageId("json")

class ASTContainer(val root: SyntaxNode)

/** One tree for a JSON document, whose root holds its top-level values; none for text that doesn't parse, or another language. */
fun getAsts(document: DocumentEntity): List<ASTContainer> {
  if (document.languageId != JSON) return emptyList()
  return try {
    listOf(ASTContainer(JsonParser(document.text.charSequence().toString()).file()))
  }
  catch (e: RuntimeException) {
    emptyList()
  }
}

/** Nodes: file, object, property (its name and value), array, string, number, literal. */
private class JsonParser(private val s: String) {
  private var i = 0

  fun file(): SyntaxNode {
    val values = mutableListOf<SyntaxNode>()
    while (skip() < s.length) values += value()
    return node("file", 0, values)
  }

  private fun skip(): Int {
    while (i < s.length && s[i].isWhitespace()) i++
    return i
  }

  private fun node(type: String, start: Int, children: List<SyntaxNode> = emptyList()) =
    SyntaxNode(type, start.toLong(), i.toLong(), children, s.substring(start, i))

  private fun value(): SyntaxNode {
    val start = skip()
    return when (s[start]) {
      '{' -> node("object", start, items('}') {
        val name = value()
        expect(':')
        node("property", name.startOffset.toInt(), listOf(name, value()))
      })
      '[' -> node("array", start, items(']') { value() })
      '"' -> {
        i++
        while (s[i] != '"') i += if (s[i] == '\\') 2 else 1
        i++
        node("string", start)
      }
      else -> {
        while (i < s.length && (s[i].isLetterOrDigit() || s[i] in "+-.")) i++
        require(i > start) { "Unexpected '${s[start]}' at $start" }
        node(if (s[start].isLetter()) "literal" else "number", start)
      }
    }
  }

  private fun items(close: Char, item: () -> SyntaxNode): List<SyntaxNode> {
    i++
    val items = mutableListOf<SyntaxNode>()
    while (s[skip()] != close) {
      if (items.isNotEmpty()) expect(',')
      items += item()
    }
    i++
    return items
  }

  private fun expect(c: Char) {
    require(s[skip()] == c) { "Expected '$c' at $i" }
    i++
  }
}
