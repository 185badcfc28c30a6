package fleet.schema.frontend.documentation

import fleet.api.SymbolLocation
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.kernel.byUid
import fleet.protocol.code.documentation.DocumentationApi
import fleet.schema.frontend.CheckableBridge
import fleet.schema.frontend.DocumentAstAndBridgeProvider
import fleet.schema.frontend.acceptableSchemaDocumentationProviders

/**
 * The documentation of the property at the cursor, for a file that an accepting provider covers.
 */
object SchemaDocumentationApi : DocumentationApi {
  override suspend fun documentation(location: SymbolLocation): String? {
    val document = location.documentId.byUid() as? DocumentEntity ?: return null
    val fileAddress = document.locationFileAddress ?: return null
    val (asts, bridge) = DocumentAstAndBridgeProvider(document)(document)
    if (bridge == null) return null
    val offset = location.offset.toLong()
    val root = asts.flatMap(bridge::roots).firstOrNull { offset in it.startOffset..it.endOffset } ?: return null
    return acceptableSchemaDocumentationProviders(fileAddress).firstNotNullOfOrNull { provider ->
      bridge.pathAt(root, offset, provider.root)?.lookupDocumentation()
    }
  }

  /**
   * The path of the innermost property of [node] that holds [offset], below [path]; null when none holds it.
   */
  private fun CheckableBridge.pathAt(node: SyntaxNode, offset: Long, path: SchemaDocumentationPath): SchemaDocumentationPath? {
    val (name, property) = properties(node).entries.firstOrNull { (_, property) ->
      offset in property.startOffset until property.endOffset
    } ?: return null
    return pathAt(value(property), offset, path.child(name)) ?: path.child(name)
  }
}
