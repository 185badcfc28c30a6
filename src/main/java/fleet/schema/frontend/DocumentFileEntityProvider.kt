/*
 * Wraps a document entity as a no-argument function that returns its linked file entity, or null.
 */
package fleet.schema.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.common.document.documentFileEntity

internal class DocumentFileEntityProvider(private val documentEntity: DocumentEntity) : () -> DocumentFileEntity? {

  override fun invoke(): DocumentFileEntity? =
    documentEntity.documentFileEntity
}
