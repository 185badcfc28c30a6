// The start: the stand-in editor's part, from the command line. It makes the editor, which loads the schema plugin,
// and drives the plugin's services:
//   check FILE [--follow]    the markup of FILE each time its checking finishes (with --follow, FILE is reloaded when it
//                            changes on disk, until stopped)
//   doc FILE OFFSET          the documentation at OFFSET in FILE
//   complete KIND PREFIX     the completion items for a value of KIND
//   roots DIR...             the statuses of DIR... opened as project roots, and the document statuses
// Each `--docs FILE` (a documentation.yaml or documentation.json) becomes a module of the plugin layer.
package standin

import fleet.api.HostId
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootsHookApi
import fleet.api.ProtocolPath
import fleet.api.SymbolLocation
import fleet.api.watch
import fleet.common.WatchService
import fleet.common.fs.service
import fleet.protocol.code.documentation.DocumentationApi
import fleet.schema.frontend.Selection
import fleet.schema.frontend.completers
import fleet.schema.protocol.SchemaDataKind
import kotlinx.coroutines.channels.consumeEach
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import java.nio.file.Files
import java.nio.file.Path

fun main(args: Array<String>) = runBlocking {
  val docs = args.indices.filter { args[it] == "--docs" }.map { Path.of(args[it + 1]) }
  val words = args.filterIndexed { i, word -> word != "--docs" && args.getOrNull(i - 1) != "--docs" && word != "--follow" }
  val follow = "--follow" in args
  val editor = Editor(docs)
  when (words.firstOrNull()) {
    "check" -> {
      val file = Path.of(words[1]).toAbsolutePath()
      val document = editor.open(file)
      if (follow) launch {
        HostId.local.service<WatchService>()!!.watch(ProtocolPath(file), 8).consumeEach {
          Files.readString(file).let { text -> if (text != document.text.charSequence()) editor.edit(document, text) }
        }
      }
      val reports = editor.check(document)
      if (follow) reports.collect { println(it) } else println(reports.first())
    }
    "doc" -> {
      editor.awaitIdle()
      val document = editor.open(Path.of(words[1]))
      println(editor.host.service<DocumentationApi>().documentation(SymbolLocation(document.uid, words[2].toInt())) ?: "")
    }
    "complete" -> SchemaDataKind(words[1]).completers.forEach { completer ->
      val selection = Selection(words[2], 0, words[2].length.toLong(), false)
      completer.getCompletionEvents(selection, null, null).collect { event -> event.items.forEach { println(it.text) } }
    }
    "roots" -> {
      val hook = editor.host.service<ProjectRootsHookApi>()
      hook.openProjectRoots(words.drop(1).map { ProjectRoot(ProjectRootId(it), Path.of(it).toAbsolutePath().toString()) })
      hook.getProjectRootStatuses().first().forEach { (id, status) -> println("${id.id}: $status") }
      println(hook.getDocumentStatuses().statuses.flow.first())
    }
    else -> System.err.println("usage: check FILE [--follow] | doc FILE OFFSET | complete KIND PREFIX | roots DIR... [--docs FILE]...")
  }
  editor.host.close()
}
