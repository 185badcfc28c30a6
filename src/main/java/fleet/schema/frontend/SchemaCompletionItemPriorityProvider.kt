/*
 * Lets a schema adjust the major (Int) and minor (Long) priorities of completion items. By
 * default, both methods return the item's own priorities unchanged, so an implementation that
 * overrides neither leaves ordering as the items give it.
 */
package fleet.schema.frontend

import fleet.api.FileAddress
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.common.Schema

interface SchemaCompletionItemPriorityProvider {
  suspend fun getPriorityMinor(
    completionItem: CompletionItem,
    schema: Schema,
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?,
  ): Long {
    return completionItem.priorityMinor
  }

  suspend fun getPriorityMajor(
    completionItem: CompletionItem,
    schema: Schema,
    selection: Selection,
    description: NodeDescription?,
    fileAddress: FileAddress?,
  ): Int {
    return completionItem.priorityMajor
  }
}
