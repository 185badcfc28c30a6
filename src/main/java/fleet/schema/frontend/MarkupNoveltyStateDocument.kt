package fleet.schema.frontend

import fleet.common.document.DocumentEntity
import kotlin.reflect.KMutableProperty1

// Reference to the document property of a schema worker state
private object MarkupNoveltyStateDocument : KMutableProperty1<SchemaWorkerStateEntity, DocumentEntity> by (SchemaWorkerStateEntity::document)
