package fleet.schema.frontend.documentation

import com.jetbrains.rhizomedb.lookupOne
import fleet.api.SymbolLocation
import fleet.protocol.code.documentation.DocumentationApi
import fleet.schema.common.SchemaDocumentationEntity
import fleet.schema.frontend.test
import fleet.schema.frontend.write
import org.junit.jupiter.api.io.TempDir
import standin.Editor
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertNull

class SchemaDocumentationTest {
  @TempDir
  lateinit var dir: Path

  /**
   * The steps run outermost first; the entity key joins them with "|", as the lookupOne below
   * shows.
   */
  private fun path(vararg steps: String) = SchemaDocumentationPath(steps.toList())

  @Test
  fun `documentation yaml files are loaded, and a malformed one is skipped`() = test {
    // A ".documentation" key documents the key that encloses it. ".examples" holds lists and is
    // expected to get no entry of its own.
    val good = dir.write("good.yaml", """
      settings:
        .documentation: All settings.
        jdkHome: The JDK.
        editor:
          tabSize: Tab width.
          .examples:
            - tabSize: 2
              list: [1, 2]
    """.trimIndent())
    // A list outside ".examples", and a key with no value in the next file, are each expected to
    // make their whole file skipped. That is why even the well-formed "b" has no entry.
    val listOutsideExamples = dir.write("list.yaml", "other:\n  a: [1, 2]\n  b: B.")
    val keyWithNoValue = dir.write("empty.yaml", "third:\n  a:\n  b: B.")
    Editor(listOf(good, listOutsideExamples, keyWithNoValue)).awaitIdle()

    assertEquals("All settings.", path("settings").lookupDocumentation())
    assertEquals("The JDK.", path("settings", "jdkHome").lookupDocumentation())
    assertEquals("Tab width.", path("settings", "editor", "tabSize").lookupDocumentation())
    // The first file given is expected under the module name "documentation0".
    assertEquals("documentation0", lookupOne(SchemaDocumentationEntity::key, "settings|jdkHome")!!.moduleName)
    for (key in listOf(path("settings", "editor", ".examples"), path("other", "b"), path("third", "b"))) {
      assertNull(key.lookupDocumentationResult(), key.key)
    }
  }

  @Test
  fun `documentation json files are loaded without their comment lines, and the first module keeps a clashing key`() = test {
    // The leading comment line is dropped. A "//" inside a string value stays, and the "#1" suffix
    // is expected to vanish from the key.
    val json = dir.write("a.json", """
      // The settings.
      {"settings": {"jdkHome#1": "The JDK. // not a comment", "editor": {".documentation": "The editor."}}}
    """.trimIndent())
    val clash = dir.write("b.json", """{"settings": {"jdkHome": "Another JDK."}}""")
    // Both files define settings|jdkHome; the value from a.json, given first, is expected to win.
    Editor(listOf(json, clash)).awaitIdle()

    assertEquals("The JDK. // not a comment", path("settings", "jdkHome").lookupDocumentation())
    assertEquals("The editor.", path("settings", "editor").lookupDocumentation())
  }

  @Test
  fun `a group lookup gives each entry under the path by its own path`() = test {
    // A group lookup gives only entries that have text. settings.editor has none of its own and
    // "other" lies outside the path, so neither appears.
    val yaml = dir.write("docs.yaml", "settings:\n  jdkHome: The JDK.\n  editor:\n    tabSize: Tab width.\nother:\n  a: A.")
    Editor(listOf(yaml)).awaitIdle()

    assertEquals(
      mapOf(path("settings", "jdkHome") to "The JDK.", path("settings", "editor", "tabSize") to "Tab width."),
      path("settings").lookupGroupDocumentation(),
    )
  }

  @Test
  fun `the documentation service answers with the property at the cursor`() = test {
    val yaml = dir.write("docs.yaml", "settings:\n  jdkHome: The JDK.\n  editor:\n    tabSize: Tab width.")
    val editor = Editor(listOf(yaml))
    editor.awaitIdle()
    val text = """{"jdkHome": "/usr", "editor": {"tabSize": 2}, "fontFeatures": "calt"}"""
    val service = editor.host.service<DocumentationApi>()
    // The offset is one past the word's start, which puts the cursor inside the key or value
    // rather than on its opening quote.
    suspend fun docAt(file: Path, word: String) = service.documentation(SymbolLocation(editor.open(file).uid, text.indexOf(word) + 1))

    val settings = dir.write("settings.json", text)
    assertEquals("The JDK.", docAt(settings, "jdkHome"))
    // A cursor on a value gets the documentation of its property.
    assertEquals("The JDK.", docAt(settings, "/usr"))
    assertEquals("Tab width.", docAt(settings, "tabSize"))
    assertNull(docAt(settings, "fontFeatures"))
    // other.json has no acceptable documentation provider, so even a documented key gives null.
    assertNull(docAt(dir.write("other.json", text), "jdkHome"))
  }
}
