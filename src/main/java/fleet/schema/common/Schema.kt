package fleet.schema.common

import fleet.schema.protocol.SchemaDataKind

/**
 * What a document's properties are: the kind of each property's value, by the property's name.
 */
class Schema(val kinds: Map<String, SchemaDataKind>) {
  /**
   * What an analysis reports over a range of the document.
   */
  sealed interface Highlight

  interface Problem : Highlight {
    val message: String
    val severity: Severity
  }

  interface CodeVisionHighlight : Highlight
}

enum class Severity { Error, Warning, WeakWarning }

open class SimpleProblem(override val message: String, override val severity: Severity) : Schema.Problem
