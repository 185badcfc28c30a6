/*
 * Validates and completes values of the font features kind. The analyzer splits a value on commas
 * and reports one error listing every piece that the pattern rejects. The completer offers the
 * known tags that start with the typed prefix. Two contribution functions attach each of them to
 * FontFeaturesKind.
 */
package fleet.schema.frontend.editor

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.kernel.plugins.ContributionScope
import fleet.protocol.code.completion.CompletionEvent
import fleet.protocol.code.completion.CompletionItem
import fleet.schema.common.Schema
import fleet.schema.common.Severity
import fleet.schema.common.SimpleProblem
import fleet.schema.frontend.DependentSyntaxNodeDataAnalyzerWithProblems
import fleet.schema.frontend.NodeDescription
import fleet.schema.frontend.SchemaCompleter
import fleet.schema.frontend.Selection
import fleet.schema.frontend.schemaAnalyzer
import fleet.schema.frontend.schemaCompletion
import fleet.schema.protocol.SchemaDataKind
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOf

/**
 * A font's OpenType features, comma separated: a four-letter tag, turned off with a leading '-', or given a value
 * after '='; for example "calt, -liga, ss01=1".
 */
val FontFeaturesKind = SchemaDataKind("fontFeatures")

/**
 * matches() needs the whole piece to fit: "ss01=1" and "-liga" pass, while "liga=" and "ligature"
 * fail.
 */
private val FONT_FEATURE = Regex("[+-]?[A-Za-z0-9]{4}(=\\d+)?")

/**
 * 18 named tags plus cv01..cv20 and ss01..ss20, with %02d padding 1 to "01", make 58 tags, sorted.
 */
private val FONT_FEATURE_TAGS = (listOf(
  "calt", "case", "clig", "dlig", "frac", "kern", "liga", "lnum", "onum", "ordn",
  "pnum", "salt", "sinf", "smcp", "subs", "sups", "tnum", "zero",
) + (1..20).flatMap { listOf("cv%02d".format(it), "ss%02d".format(it)) }).sorted()

private object FontFeaturesAnalyzer : DependentSyntaxNodeDataAnalyzerWithProblems<String> {
  override suspend fun updatesFlow(value: String, node: SyntaxNode, fileAddress: FileAddress?): Flow<Schema.Problem?> {
    // Empty pieces are dropped, so an empty value or a trailing comma reports nothing.
    val malformed = value.split(',').map { it.trim() }.filter { it.isNotEmpty() && !FONT_FEATURE.matches(it) }
    // The flow holds one value and never updates; for example, "calt, lig" gives "Malformed font
    // features: lig".
    return flowOf(if (malformed.isEmpty()) null else SimpleProblem("Malformed font features: ${malformed.joinToString()}", Severity.Error))
  }
}

private object FontFeaturesCompleter : SchemaCompleter {
  /**
   * The prefix match is case sensitive, and an empty prefix offers all 58 tags in one event.
   */
  override suspend fun getCompletionEvents(selection: Selection, description: NodeDescription?, fileAddress: FileAddress?): Flow<CompletionEvent> =
    flowOf(CompletionEvent(FONT_FEATURE_TAGS.filter { it.startsWith(selection.prefix) }.map { CompletionItem(it, 0, 0) }))
}

fun ContributionScope.registerFontFeaturesSettingSchemaAnalyzers() {
  schemaAnalyzer(FontFeaturesKind) { FontFeaturesAnalyzer }
}

fun ContributionScope.registerFontFeaturesSettingSchemaCompleters() {
  schemaCompletion(FontFeaturesKind) { FontFeaturesCompleter }
}
