// Stand-in for the host's completion protocol.
package fleet.protocol.code.completion

class CompletionItem(val text: String, val priorityMajor: Int, val priorityMinor: Long)

class CompletionEvent(val items: List<CompletionItem>)
