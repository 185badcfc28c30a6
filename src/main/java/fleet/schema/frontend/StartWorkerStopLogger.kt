/*
 * A completion handler that logs at debug level when a document's schema worker stops, whether it
 * ended with an error or not.
 */
package fleet.schema.frontend

import fleet.util.UID

internal class StartWorkerStopLogger(private val documentId: UID) : (Throwable?) -> Unit {

  override fun invoke(throwable: Throwable?) {
    SchemaCheckingApi.logger.debug { "Schema worker for document $documentId stopped" }
  }
}
