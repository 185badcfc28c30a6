/*
 * Contract for producing completion events for a selection, given an optional node description and
 * file address.
 */
package fleet.schema.frontend

import fleet.api.FileAddress
import fleet.protocol.code.completion.CompletionEvent
import kotlinx.coroutines.flow.Flow

interface SchemaCompleter {
  suspend fun getCompletionEvents(
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?,
  ): Flow<CompletionEvent>
}
