/*
 * Acts as the frontend plugin for schema support. On load it registers code insight, font-feature
 * setting analyzers and completers, and starts the YAML schema documentation worker. It then
 * publishes three remote APIs under the SchemaProvider frontend service.
 */
package fleet.schema.frontend

import fleet.api.ProjectRootsHookApi
import fleet.common.topology.register
import fleet.frontend.topology.frontendServices
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginScope
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.documentation.DocumentationApi
import fleet.rpc.remoteApiDescriptor
import fleet.schema.frontend.documentation.SchemaDocumentationApi
import fleet.schema.frontend.documentation.runYamlSchemaDocumentationWorker
import fleet.schema.frontend.editor.registerFontFeaturesSettingSchemaAnalyzers
import fleet.schema.frontend.editor.registerFontFeaturesSettingSchemaCompleters
import fleet.schema.frontend.kind.registerBaseSchemaCodeInsight

class SchemaPlugin : Plugin<Unit> {
  /**
   * The companion object is the plugin key, which is why key below refers to SchemaPlugin itself.
   */
  companion object : Plugin.Key<Unit>

  override val key: Plugin.Key<Unit> = SchemaPlugin

  override fun ContributionScope.load(pluginScope: PluginScope) {
    registerBaseSchemaCodeInsight()
    registerFontFeaturesSettingSchemaAnalyzers()
    registerFontFeaturesSettingSchemaCompleters()
    runYamlSchemaDocumentationWorker()

    frontendServices("SchemaProvider") { _ ->
      register(remoteApiDescriptor<ProjectRootsHookApi>(), SchemaProjectRootsHookApi())
      // Only the checking API receives pluginScope; the other two services are built without it.
      register(remoteApiDescriptor<DaemonApi>(), SchemaCheckingApi(pluginScope))
      register(remoteApiDescriptor<DocumentationApi>(), SchemaDocumentationApi)
    }
  }
}
