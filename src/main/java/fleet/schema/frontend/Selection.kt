/*
 * Holds a selection's prefix, start and end offsets, and quoting flag.
 */
package fleet.schema.frontend

data class Selection(val prefix: String,
                     val startOffset: Long,
                     val endOffset: Long,
                     val enquoted: Boolean)
