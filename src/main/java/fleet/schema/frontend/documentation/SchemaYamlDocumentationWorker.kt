/*
 * Reads documentation.yaml from each module of every plugin layer and stores its entries as schema
 * documentation entities. A worker runs on each plugin layer entity. For each module it reads the
 * resource, parses it with SnakeYAML, converts the result to JSON, parses entries, then
 * contributes them into the SchemaPlugin scope. A read or parse failure is logged and only that
 * module is skipped. The first entity stored for a key is kept, and later conflicting entries are
 * only logged.
 */
package fleet.schema.frontend.documentation

import com.jetbrains.rhizomedb.lookupOne
import fleet.kernel.launchOnEachEntity
import fleet.kernel.plugins.ContributionScope
import fleet.kernel.plugins.PluginLayerEntity
import fleet.kernel.plugins.contribute
import fleet.kernel.plugins.findPluginScope
import fleet.kernel.plugins.worker
import fleet.schema.common.SchemaDocumentationEntity
import fleet.schema.frontend.SchemaPlugin
import fleet.util.logging.KLoggers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import org.yaml.snakeyaml.Yaml

private const val DOCUMENTATION_FILE = "documentation.yaml"

fun ContributionScope.runYamlSchemaDocumentationWorker() {
  worker(::loadSchemaDocumentationFromBarrels)
}

private suspend fun loadSchemaDocumentationFromBarrels() {
  launchOnEachEntity<PluginLayerEntity> { pluginLayer ->
    pluginLayer.modules.forEach { module ->
      val moduleName = module.name
      // Missing resources and read failures both yield null here, so the module is skipped without
      // further error.
      val documentationString = module.getResourceAsText(DOCUMENTATION_FILE) ?: return@forEach
      val configJson = try {
        // A document that loads to null is skipped. Errors thrown by toJsonElement land in the
        // catch below.
        val configRaw = Yaml().load<Any>(documentationString) ?: return@forEach
        configRaw.toJsonElement(moduleName)
      }
      catch (e: Exception) {
        logger.error(e) { "Failed to parse $DOCUMENTATION_FILE from '$moduleName'" }
        return@forEach
      }
      val config = parseSchemaDocumentationConfig(configJson, module)
      logger.trace { "Read ${config.size} schema documentation entries from '$moduleName'" }
      contribute(findPluginScope(SchemaPlugin)) {
        config.forEach { entry ->
          val entityKey = entry.path.key.substringBeforeLast('#')
          val existingEntity = lookupOne(SchemaDocumentationEntity::key, entityKey)
          if (existingEntity != null) {
            // A repeat from the same module with identical text is ignored silently. Any
            // difference is only logged, and the existing entity is left unchanged.
            if (existingEntity.moduleName != moduleName || existingEntity.documentation != entry.documentation) {
              logger.error {
                """
                Clash schema documentation for '${entry.path}':
                1) From '${existingEntity.moduleName}': ${existingEntity.documentation}
                2) From '$moduleName': ${entry.documentation}
                """.trimIndent()
              }
            }
          }
          else {
            new(SchemaDocumentationEntity::class) {
              this.key = entityKey
              this.documentation = entry.documentation
              this.moduleName = moduleName
            }
          }
        }
      }
    }
  }
}

/**
 * Reading blocks, so it runs on the IO dispatcher. Any exception is logged and turned into null,
 * like a missing resource.
 */
private suspend fun Module.getResourceAsText(name: String): String? = withContext(Dispatchers.IO) {
  try {
    getResourceAsStream(name)?.bufferedReader()?.use { it.readText() }
  }
  catch (e: Exception) {
    logger.error(e) { "Failed to read resource '$name' from '${this@getResourceAsText.name}'" }
    null
  }
}

/**
 * Recursively converts loaded YAML into JSON. Maps need String keys and non-null values, and
 * strings become primitives. Lists are accepted only as the direct value of ".examples". Other
 * scalars are stringified only beneath ".examples": {".examples": [1]} gives {".examples": ["1"]},
 * while a number elsewhere throws.
 */
private fun Any.toJsonElement(
  moduleName: String,
  parentKey: String? = null,
  underExamples: Boolean = false
): JsonElement = when {
  this is Map<*, *> -> JsonObject(
    entries.associate { (k, v) ->
      require(k is String) { "Key '$k' not a String, but ${k?.let { it::class }}" }
      requireNotNull(v) { "$k value is null" }
      k to v.toJsonElement(moduleName, k, underExamples || k == ".examples")
    }
  )
  this is String -> JsonPrimitive(this)
  this is List<*> && parentKey == ".examples" -> {
    JsonArray(map { requireNotNull(it) { "value is null" }.toJsonElement(moduleName, underExamples = underExamples) })
  }
  else -> {
    if (underExamples) {
      JsonPrimitive(toString())
    }
    else {
      error(
        """
      Failed to parse $DOCUMENTATION_FILE form $moduleName:
        unsupported element '$this', only Objects and Strings are allowed
    """.trimIndent())
    }
  }
}

private val logger = KLoggers.logger(SchemaDocumentationEntity::class)
