// Stand-in for the host editor's text library: text and ranges in it.
package andel.text

data class TextRange(val start: Long, val end: Long)

class Text(private val string: String) {
  fun charSequence(): CharSequence = string
}
