/*
 * Orders values, cast to Pair<Long, T>, by their first Long component.
 */
package fleet.schema.frontend

class FirstLongPairComparator<T> : Comparator<Any?> {
  override fun compare(a: Any?, b: Any?): Int = compareValues((a as Pair<Long, T>).first, (b as Pair<Long, T>).first)
}
