/*
 * Supplies, as a function value, a document's syntax trees paired with an optional checkable
 * bridge chosen from a language id.
 */
package fleet.schema.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.languageId
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.getAsts

internal class DocumentAstAndBridgeProvider(private val documentEntity: DocumentEntity) : (DocumentEntity) -> Pair<List<ASTContainer>, CheckableBridge?> {

  override fun invoke(documentEntity: DocumentEntity): Pair<List<ASTContainer>, CheckableBridge?> {
    // The language id comes from the constructor's entity, and a null id gives a null bridge
    // without calling schemaLanguageBridge.
    val bridge = this.documentEntity.languageId?.let(::schemaLanguageBridge)
    val asts = getAsts(
      documentEntity
    )
    return asts to bridge
  }
}
