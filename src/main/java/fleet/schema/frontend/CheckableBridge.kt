package fleet.schema.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.frontend.lang.ASTContainer

/**
 * What schema checking and documentation need of a language's trees. A language's plugin registers it with
 * [schemaLanguageBridge].
 */
interface CheckableBridge {
  /**
   * The top-level values of a tree.
   */
  fun roots(ast: ASTContainer): List<SyntaxNode>

  /**
   * An object's properties by name, each the node that spans its name and value; empty for any other node.
   */
  fun properties(node: SyntaxNode): Map<String, SyntaxNode>

  fun value(property: SyntaxNode): SyntaxNode

  /**
   * A scalar value's text, without quotes or escapes; null for an object or a list.
   */
  fun text(value: SyntaxNode): String?
}

/**
 * Where a node that is being completed stands.
 */
interface NodeDescription {
  val parent: SyntaxNode
}
