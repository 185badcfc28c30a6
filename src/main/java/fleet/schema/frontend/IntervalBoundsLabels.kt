/*
 * Turns a checker interval into two labelled points: its start marked "<" and its end marked ">".
 */
package fleet.schema.frontend

import andel.intervals.Interval

internal object IntervalBoundsLabels : (Interval<Long, CheckerInfo>) -> List<Pair<Long, String>> {
  override fun invoke(interval: Interval<Long, CheckerInfo>): List<Pair<Long, String>> =
    listOf(
      interval.from to "<",
      interval.to to ">"
    )
}
