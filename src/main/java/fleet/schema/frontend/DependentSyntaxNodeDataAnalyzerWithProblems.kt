package fleet.schema.frontend

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.Schema
import kotlinx.coroutines.flow.Flow

/**
 * Analyzes a value of a kind it is registered for with [schemaAnalyzer].
 */
interface DependentSyntaxNodeDataAnalyzerWithProblems<T> {
  /**
   * The value's problem, null for none, now and again each time it changes; a null or empty flow reports none.
   */
  suspend fun updatesFlow(value: T, node: SyntaxNode, fileAddress: FileAddress?): Flow<Schema.Problem?>?
}
