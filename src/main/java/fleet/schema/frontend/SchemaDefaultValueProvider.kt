package fleet.schema.frontend

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.schema.common.Schema

/**
 * Value is bounded by Any, so defaultValue never yields null; as a fun interface it can be given
 * as a lambda.
 */
fun interface SchemaDefaultValueProvider<Value : Any> {
  fun defaultValue(node: SyntaxNode, offset: Long, schema: Schema, fileAddress: FileAddress?): Value

  /**
   * Whether this provider also supplies values for optional elements; false by default.
   * */
  fun providesForOptional(node: SyntaxNode, offset: Long, schema: Schema, fileAddress: FileAddress?): Boolean = false
}
