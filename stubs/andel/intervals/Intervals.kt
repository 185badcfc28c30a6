// Stand-in for the host editor's interval collection: intervals with ids and data, queried by overlap.
package andel.intervals

data class Interval<K, T>(val id: K, val from: Long, val to: Long, val data: T)

class Intervals<K, T>(val intervals: List<Interval<K, T>>) {
  fun query(startOffset: Long, endOffset: Long): List<Interval<K, T>> =
    intervals.filter { it.from <= endOffset && it.to >= startOffset }

  companion object {
    fun <K, T> empty() = Intervals<K, T>(emptyList())

    fun <K, T> fromIntervals(intervals: List<Interval<K, T>>) = Intervals(intervals)
  }
}
