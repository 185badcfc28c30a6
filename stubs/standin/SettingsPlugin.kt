// Stand-in for the plugins that a host editor loads beside the schema plugin: the JSON language, whose plugin bridges
// its trees to schema checking, and a settings file with its schema and documentation.
package standin

import fleet.api.FileAddress
import fleet.com.jetbrains.lang.syntax.SyntaxNode
import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.frontend.lang.ASTContainer
import fleet.frontend.lang.JSON
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.schema.common.Schema
import fleet.schema.common.schemaFile
import fleet.schema.frontend.CheckableBridge
import fleet.schema.frontend.documentation.SchemaDocumentationPath
import fleet.schema.frontend.documentation.SchemaDocumentationProvider
import fleet.schema.frontend.documentation.runSchemaDocumentationWorker
import fleet.schema.frontend.editor.FontFeaturesKind
import fleet.schema.frontend.kind.AbsolutePathKind
import fleet.schema.frontend.kind.DirectoryKind
import fleet.schema.frontend.kind.FileKind
import fleet.schema.frontend.kind.PathKind
import fleet.schema.frontend.schemaDocumentationProvider
import fleet.schema.frontend.schemaLanguageBridge
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonPrimitive

const val SETTINGS_FILE = "settings.json"

object JsonBridge : CheckableBridge {
  override fun roots(ast: ASTContainer) = ast.root.children

  override fun properties(node: SyntaxNode) =
    if (node.type == "object") node.children.associateBy { text(it.children[0]) ?: it.children[0].text } else emptyMap()

  override fun value(property: SyntaxNode) = property.children[1]

  override fun text(value: SyntaxNode) = when (value.type) {
    "string" -> Json.parseToJsonElement(value.text).jsonPrimitive.content
    "number", "literal" -> value.text
    else -> null
  }
}

/** The settings file's documentation stands under "settings". */
object SettingsDocumentation : SchemaDocumentationProvider {
  override val root = SchemaDocumentationPath.EMPTY.child("settings")

  override fun isAcceptableFor(fileAddress: FileAddress) = fileAddress.path.substringAfterLast('/') == SETTINGS_FILE
}

object SettingsPlugin : Plugin<Unit> {
  private object Key : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = Key

  override fun ContributionScope.load(pluginScope: PluginScope) {
    add(MediaTypeDefinitionSharedEntity(JSON, "application/json"))
    schemaLanguageBridge(JSON, JsonBridge)
    schemaFile(SETTINGS_FILE, Schema(mapOf(
      "projectPath" to PathKind,
      "jdkHome" to AbsolutePathKind,
      "workingDirectory" to DirectoryKind,
      "startupScript" to FileKind,
      "fontFeatures" to FontFeaturesKind,
    )))
    schemaDocumentationProvider(SettingsDocumentation)
    runSchemaDocumentationWorker()
  }
}
