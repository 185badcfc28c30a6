// Stand-in for the host editor's document: a text snapshot at a timestamp, with the edits that led to it.
package andel.editor

/** One replacement that made version [timestamp]: at [offset], [removed] chars gave way to [inserted] ones. */
data class Edit(val timestamp: Long, val offset: Long, val removed: Long, val inserted: Long)

class Document(val text: String, val timestamp: Long, val edits: List<Edit>) {
  /** The next version, holding [newText]; the edit spans what lies between the common prefix and suffix. */
  fun edit(newText: String): Document {
    val prefix = text.commonPrefixWith(newText).length
    val suffix = text.drop(prefix).commonSuffixWith(newText.drop(prefix)).length
    val edit = Edit(timestamp + 1, prefix.toLong(), (text.length - prefix - suffix).toLong(), (newText.length - prefix - suffix).toLong())
    return Document(newText, timestamp + 1, edits + edit)
  }
}
