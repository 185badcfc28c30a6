// Stand-in for the host editor's captured ranges: a range or intervals taken at one version of a document, moved to a
// later version through the edits made since.
package andel

import andel.editor.Document
import andel.intervals.Intervals
import andel.text.TextRange

data class CapturedTextRange(val range: TextRange, val timestamp: Long)

class CapturedIntervals<K, T>(val intervals: Intervals<K, T>, val timestamp: Long)

fun captureTextRange(document: Document, range: TextRange, timestamp: Long) = CapturedTextRange(range, timestamp)

fun <K, T> Document.captureIntervals(intervals: Intervals<K, T>) = CapturedIntervals(intervals, timestamp)

fun CapturedTextRange.rebase(document: Document) =
  TextRange(document.move(range.start, timestamp), document.move(range.end, timestamp))

fun <K, T> CapturedIntervals<K, T>.rebase(document: Document) =
  Intervals(intervals.intervals.map { it.copy(from = document.move(it.from, timestamp), to = document.move(it.to, timestamp)) })

/** Where [offset], taken at version [since], stands now: past an edit it shifts by the change in length; inside a removed span it goes to the span's start. */
private fun Document.move(offset: Long, since: Long) = edits.filter { it.timestamp > since }.fold(offset) { at, edit ->
  when {
    at <= edit.offset -> at
    at >= edit.offset + edit.removed -> at - edit.removed + edit.inserted
    else -> edit.offset
  }
}
