/*
 * Describes a node through its parent syntax node, via NodeDescription.
 */
package fleet.schema.frontend

import fleet.com.jetbrains.lang.syntax.SyntaxNode

data class PropertyOf(override val parent: SyntaxNode) : NodeDescription
