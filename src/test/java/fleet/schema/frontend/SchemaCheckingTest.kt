package fleet.schema.frontend

import andel.captureIntervals
import andel.intervals.Intervals
import com.jetbrains.rhizomedb.getOrCreate
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.document.asDocument
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonStatus
import fleet.schema.common.AnalysisStatus
import fleet.schema.common.RangeHighlight
import fleet.schema.common.SchemaDataChecker
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.launch
import org.junit.jupiter.api.io.TempDir
import standin.Editor
import java.nio.file.Path
import kotlin.test.Test
import kotlin.test.assertEquals
import kotlin.test.assertFalse
import kotlin.test.assertTrue

class SchemaCheckingTest {
  /**
   * JUnit gives each test a fresh folder; the files written here sit in it, so relative path
   * values resolve against it.
   */
  @TempDir
  lateinit var dir: Path

  @Test
  fun `each wrong value gets its markup, and a mended one loses it while the others move with the text`() = test {
    val text = """{"startupScript": "missing.sh", "fontFeatures": "liga, bad"}"""
    val editor = Editor()
    val document = editor.open(dir.write("settings.json", text))
    // The channel is unlimited, so the collector launched below never suspends on send; reports
    // queue until the test receives them.
    val reports = Channel<String>(Channel.UNLIMITED)
    // The collection never ends by itself; cancelChildren at the end stops it.
    launch { editor.check(document).collect { reports.send(it) } }
    // Gives the range of the first occurrence of value, quotes included. For example,
    // "\"missing.sh\"" in text starts at 18 and is 12 long, so the result is "18-30".
    fun at(text: String, value: String) = "${text.indexOf(value)}-${text.indexOf(value) + value.length}"

    val first = reports.receive()
    // Both wrong values are expected in the first report, in offset order. The fontFeatures value
    // gives "48-59", and no node is still in progress.
    assertTrue(first.startsWith("""
      ${at(text, "\"missing.sh\"")} ERROR Path doesn't exist
      ${at(text, "\"liga, bad\"")} ERROR Malformed font features: bad
      --
      Nodes in progress: 0
    """.trimIndent()), first)
    assertTrue(first.endsWith("""{"startupScript": <"missing.sh">, "fontFeatures": <"liga, bad">}"""), first)

    // "settings.json" exists in dir, so that error should vanish. It is 3 chars longer than
    // "missing.sh", so the fontFeatures range moves from 48-59 to 51-62.
    val mended = text.replace("missing.sh", "settings.json")
    editor.edit(document, mended)
    var report = reports.receive()
    // Reports from in-between states may arrive first, so the loop skips them. It waits for the
    // one whose only highlight is the moved range, directly followed by "--". If that report never
    // comes, the test fails only by the timeout in test.
    while (!report.startsWith("${at(mended, "\"liga, bad\"")} ERROR Malformed font features: bad\n--")) report = reports.receive()
    // Without this, runBlocking would wait forever on the collector launched above.
    coroutineContext.cancelChildren()
  }

  @Test
  fun `a document with two top-level values has the single root violation`() = test {
    val editor = Editor()
    val document = editor.open(dir.write("settings.json", """{"fontFeatures": "bad"} {"jdkHome": "x"}"""))
    val report = editor.check(document).first()
    // The second value spans 24 to 40: the first value takes 23 chars and is followed by one
    // space.
    assertTrue(report.startsWith("24-40 ERROR A schema document holds a single top-level value\n--\nNodes in progress: 0\n"), report)
    assertTrue(report.endsWith("""<{"fontFeatures": "bad"}> {"jdkHome": "x"}"""), report)
  }

  @Test
  fun `a document with no schema, or in a language with no bridge, has its highlighting reset`() = test {
    val editor = Editor()
    // The first name has no schema, and the second is in a language with no bridge. Both are
    // expected to show no highlighting, even though "bad" would be flagged in settings.json.
    for (name in listOf("other.json", "settings.json.txt")) {
      val document = editor.open(dir.write(name, """{"fontFeatures": "bad"}"""))
      assertEquals("--\nNodes in progress: 0\nActual highlighting: {}\n{\"fontFeatures\": \"bad\"}", editor.check(document).first())
    }
  }

  /**
   * The checker's own status flow is empty, so every status the collector sees comes from the
   * test's emit calls.
   */
  private class Checker(override val node: SyntaxNode) : SchemaDataChecker<SyntaxNode> {
    override val id = "test"
    override fun analysisStatusFlow(): Flow<AnalysisStatus> = emptyFlow()
  }

  @Test
  fun `the check is finished once every analysis that started has finished`() = test {
    val editor = Editor()
    val document = editor.open(dir.write("settings.json", "{}"))
    val api = editor.host.service<DaemonApi>() as SchemaCheckingApi
    // The worker state is fetched or made for the document, so the collector writes into the same
    // state that the API reads.
    val state = getOrCreate(SchemaWorkerStateEntity::document, document, SchemaWorkerStateInitializer(document))
    // Passing false keeps every highlight rather than only problems, as the problemsOnly loop in
    // the next test shows.
    val collector = nodeAnalyzerCollector(MutableSharedFlow(), false, state, document.asDocument(), 0, Checker(SyntaxNode("object", 0, 2, emptyList(), "{}")))
    suspend fun finished() = api.getMarkupNovelty(document.uid, 0, null).isFinished
    val problem = RangeHighlight(0, 2, SimpleProblem("wrong", Severity.Warning))

    collector.emit(AnalysisStatus.AnalysisStarted)
    collector.emit(AnalysisStatus.AnalysisStarted)
    assertFalse(finished())
    // One of the two started analyses is still running, so the check must not yet count as
    // finished.
    collector.emit(AnalysisStatus.AnalysisFinished(listOf(problem), listOf(problem)))
    assertFalse(finished())
    collector.emit(AnalysisStatus.AnalysisFinished(emptyList(), emptyList()))
    assertTrue(finished())
    // The count of checks in progress returns to zero after two starts and two finishes.
    assertEquals(0, state.checksInProgress)
  }

  @Test
  fun `a code vision highlight comes back as a code vision entry, and not when problems alone are kept`() = test {
    val editor = Editor()
    val document = editor.open(dir.write("settings.json", "{}"))
    val api = editor.host.service<DaemonApi>() as SchemaCheckingApi
    val state = getOrCreate(SchemaWorkerStateEntity::document, document, SchemaWorkerStateInitializer(document))
    val vision = RangeHighlight(0, 2, DaemonApi.CodeVisionElementData("3 usages").forSchemaAnalyzer())
    // Both collectors share one state. The true pass must drop the code vision highlight and the
    // false pass must keep it, so exactly one entry is expected.
    for (problemsOnly in listOf(true, false)) {
      val checker = Checker(SyntaxNode("object", 0, 2, emptyList(), "{}"))
      val collector = nodeAnalyzerCollector(MutableSharedFlow(), problemsOnly, state, document.asDocument(), 0, checker)
      collector.emit(AnalysisStatus.AnalysisStarted)
      collector.emit(AnalysisStatus.AnalysisFinished(emptyList(), listOf(vision)))
    }
    // The highlights arrive in batches, so they are flattened before the single one is taken.
    val highlights = api.getMarkupNovelty(document.uid, 0, null).highlights.flow.toList().flatMap { it.highlights }
    val entry = highlights.single() as DaemonApi.Highlight.CodeVisionInfo
    assertEquals(listOf(0, 2, "3 usages"), listOf(entry.startOffset, entry.endOffset, entry.entries.single().text))
  }
}
