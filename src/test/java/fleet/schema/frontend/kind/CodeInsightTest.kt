package fleet.schema.frontend.kind

import fleet.api.FileAddress
import fleet.api.HostId
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProjectRootsHookApi
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.util.DocumentStatuses
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.completion.CompletionItem
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.documentation.DocumentationApi
import fleet.schema.frontend.SchemaCompletionItemPriorityProvider
import fleet.schema.frontend.SchemaDefaultValueProvider
import fleet.schema.frontend.Selection
import fleet.schema.frontend.acceptableSchemaDocumentationProviders
import fleet.schema.frontend.analyzers
import fleet.schema.frontend.completers
import fleet.schema.frontend.completionItemPriorityProviders
import fleet.schema.frontend.defaultValueProvider
import fleet.schema.frontend.editor.FontFeaturesKind
import fleet.schema.frontend.schemaBridgeLanguages
import fleet.schema.frontend.schemaCompletionItemPriorityProvider
import fleet.schema.frontend.schemaDefaultValueProvider
import fleet.schema.frontend.schemaLanguageBridge
import fleet.schema.frontend.test
import fleet.schema.frontend.write
import fleet.schema.protocol.SchemaDataKind
import fleet.api.workspace.document.LanguageId
import fleet.frontend.lang.JSON
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.produceIn
import kotlinx.coroutines.flow.toList
import org.junit.jupiter.api.io.TempDir
import standin.Editor
import standin.JsonBridge
import standin.SettingsDocumentation
import java.nio.file.Files
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull
import kotlin.test.assertSame

class CodeInsightTest {
  @TempDir
  lateinit var dir: Path

  /**
   * The node is fixed; what each check judges is the value string passed beside it.
   */
  private val node = SyntaxNode("string", 0, 1, emptyList(), "\"\"")

  /**
   * The default address puts the document in dir, so resolvePath resolves relative values against
   * dir.
   */
  private suspend fun SchemaDataKind.check(value: String, fileAddress: FileAddress? = FileAddress(HostId.local, "$dir/settings.json")) =
    analyzers.single().updatesFlow(value, node, fileAddress)?.firstOrNull()?.message

  @Test
  fun `a path value must exist, be absolute where it must, and be of the allowed type`() = test {
    Editor()
    dir.write("settings.json", "{}")
    // AbsolutePathKind is registered with canPathBeRelative = false, so a relative value gets no
    // resolved path.
    assertEquals("Path is not absolute", AbsolutePathKind.check("relative"))
    assertNull(AbsolutePathKind.check(dir.toString()))
    assertEquals("Path doesn't exist", PathKind.check("missing"))
    assertNull(PathKind.check("settings.json"))
    // A NUL char in the value is expected to be reported as invalid, not as missing.
    assertEquals("Path is invalid", PathKind.check("bad\u0000name"))
    assertEquals("Path is not a directory", DirectoryKind.check("settings.json"))
    // "." resolves to dir itself, which is a folder, so FileKind rejects it.
    assertEquals("Path is not a file", FileKind.check("."))
    assertNull(FileKind.check("$dir/settings.json"))
    assertNull(PathKind.check("   "))
    // A blank value gives no message, and neither does a missing path when there is no file
    // address.
    assertNull(PathKind.check("missing", fileAddress = null))
  }

  @Test
  fun `a missing path's problem goes when the path appears on disk`() = test {
    Editor()
    // produceIn turns the updates into a channel in the test scope. The loop at the end waits for
    // a null update, which shows the problem went away once the folders were made.
    val updates = PathKind.analyzers.single().updatesFlow("made/later", node, FileAddress(HostId.local, "$dir/settings.json"))!!.produceIn(this)
    assertEquals("Path doesn't exist", updates.receive()?.message)
    Files.createDirectories(dir.resolve("made/later"))
    while (updates.receive() != null) continue
    // The channel is cancelled, or runBlocking would wait on its producer.
    updates.cancel()
  }

  @Test
  fun `the font features analyzer reports each malformed feature`() = test {
    Editor()
    // A leading + or -, an "=value" part and a trailing comma are all accepted.
    assertNull(FontFeaturesKind.check("calt, -liga, +zero, ss01=2,"))
    // The message lists the malformed features in input order, joined by ", ".
    assertEquals("Malformed font features: ss1, cv01=x, toolong", FontFeaturesKind.check("calt, ss1, cv01=x, toolong"))
  }

  @Test
  fun `the font features completer offers the tags that match the prefix`() = test {
    Editor()
    // The selection covers the whole prefix, and items from all completion events are flattened in
    // order. For "ss1" the test expects ss10 to ss19, without ss1 itself.
    suspend fun complete(prefix: String) = FontFeaturesKind.completers.single()
      .getCompletionEvents(Selection(prefix, 0, prefix.length.toLong(), false), null, null).toList().flatMap { it.items.map(CompletionItem::text) }
    assertEquals(listOf("ss10", "ss11", "ss12", "ss13", "ss14", "ss15", "ss16", "ss17", "ss18", "ss19"), complete("ss1"))
    assertEquals(listOf("zero"), complete("ze"))
    assertEquals(emptyList(), complete("qq"))
  }

  private val yaml = LanguageId("yaml")
  private val priorities = object : SchemaCompletionItemPriorityProvider {}
  /**
   * It gives "default" whatever it is asked.
   */
  private val defaults = SchemaDefaultValueProvider { _, _, _, _ -> "default" }

  /**
   * This plugin registers a priority provider and a default-value provider for FontFeaturesKind,
   * and bridges yaml with JsonBridge.
   */
  private val plugin = object : Plugin<Unit> {
    override val key = object : Plugin.Key<Unit> {}
    override fun ContributionScope.load(pluginScope: PluginScope) {
      schemaCompletionItemPriorityProvider(FontFeaturesKind) { priorities }
      schemaDefaultValueProvider(FontFeaturesKind) { defaults }
      schemaLanguageBridge(yaml, JsonBridge)
    }
  }

  @Test
  fun `what a plugin contributes is found by its lookup`() = test {
    Editor(emptyList(), plugin)
    assertEquals(listOf(priorities), FontFeaturesKind.completionItemPriorityProviders)
    assertSame(defaults, FontFeaturesKind.defaultValueProvider)
    assertNull(PathKind.defaultValueProvider)
    // JSON is expected to come first, before the plugin's yaml.
    assertEquals(listOf(JSON, yaml), schemaBridgeLanguages())
    assertSame(JsonBridge, schemaLanguageBridge(yaml))
    // Both addresses are in the same folder, so the provider is expected to be chosen by file name
    // alone.
    assertEquals(listOf(SettingsDocumentation), acceptableSchemaDocumentationProviders(FileAddress(HostId.local, "/a/settings.json")))
    assertEquals(emptyList(), acceptableSchemaDocumentationProviders(FileAddress(HostId.local, "/a/other.json")))
  }

  @Test
  fun `the roots hook reports the opened roots ready and the bridged media types with the schema APIs`() = test {
    val hook = Editor().host.service<ProjectRootsHookApi>()
    val (a, b) = listOf(ProjectRootId("a"), ProjectRootId("b"))
    hook.openProjectRoots(listOf(ProjectRoot(a, "/a"), ProjectRoot(b, "/b")))
    assertEquals(mapOf(a to ProjectRootStatus.Ready, b to ProjectRootStatus.Ready), hook.getProjectRootStatuses().first())
    // Opening roots again replaces the set, so root a is expected to drop out of the statuses.
    hook.openProjectRoots(listOf(ProjectRoot(b, "/b")))
    assertEquals(mapOf(b to ProjectRootStatus.Ready), hook.getProjectRootStatuses().first())
    val apis = setOf(DaemonApi::class.qualifiedName!!, DocumentationApi::class.qualifiedName!!)
    // Only the JSON media type is expected here, because this editor has no yaml plugin. The APIs
    // are named by their qualified class names.
    assertEquals(DocumentStatuses(listOf("application/json"), apis), hook.getDocumentStatuses().statuses.flow.first())
  }
}
