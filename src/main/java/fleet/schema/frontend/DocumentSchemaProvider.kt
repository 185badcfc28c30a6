/*
 * Wraps a document entity as a no-argument function that resolves a schema from its location file
 * address, or gives null when that address is null.
 */
package fleet.schema.frontend

import fleet.common.document.DocumentEntity
import fleet.common.document.locationFileAddress
import fleet.schema.common.Schema
import fleet.schema.common.schemaFor

internal class DocumentSchemaProvider(private val documentEntity: DocumentEntity) : () -> Schema? {

  override fun invoke(): Schema? =
    documentEntity.locationFileAddress?.schemaFor()
}
