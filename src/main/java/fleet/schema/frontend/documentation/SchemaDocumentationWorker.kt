/*
 * Reads a documentation.json resource from each module of every plugin layer and drops whole-line
 * // comments. It then walks the JSON tree into flat path-keyed documentation entries. The worker
 * registered by runSchemaDocumentationWorker stores them as SchemaDocumentationEntity records in
 * the SchemaPlugin scope. When a key is already stored, the first entity is kept and any differing
 * duplicate is only logged. The lookup extensions read these entities back, either singly by exact
 * key or as a group by key prefix.
 */
package fleet.schema.frontend.documentation

import com.jetbrains.rhizomedb.byEntityType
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
import kotlinx.serialization.SerializationException
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive

fun SchemaDocumentationPath.lookupDocumentation(): String? {
  // Yields null both when no entity has this key and when the stored result is a failure.
  return lookupDocumentationResult()?.getOrNull()
}

fun SchemaDocumentationPath.lookupDocumentationResult(): Result<String>? {
  // Null means no entity has exactly this key; a non-null Result can still hold a failure.
  return lookupOne(SchemaDocumentationEntity::key, key)?.documentation
}

fun SchemaDocumentationPath.lookupGroupDocumentation(): Map<SchemaDocumentationPath, String> {
  // Uses a plain string prefix match, so the entity with exactly this key is included too. Failed
  // results are filtered out first, which keeps the getOrThrow below from throwing. Each stored
  // key is split on '|' and rebuilt child by child from EMPTY.
  return byEntityType(SchemaDocumentationEntity::class)
    .filter { entity -> entity.key.startsWith(key) && entity.documentation.getOrNull() != null }
    .associate { entity ->
      entity.key.split("|")
        .fold(SchemaDocumentationPath.EMPTY) { path, element ->
          path.child(element)
        } to entity.documentation.getOrThrow()
    }
}

fun ContributionScope.runSchemaDocumentationWorker() {
  worker(::loadSchemaDocumentationFromBarrels)
}

private val logger = KLoggers.logger(SchemaDocumentationEntity::class)

private const val EXAMPLES_KEY = ".examples"
private const val COMPLEX_NODE_DOCUMENTATION_KEY = ".documentation"
private const val DOCUMENTATION_FILE = "documentation.json"

/**
 * Loads schema documentation from barrel resources under the [DOCUMENTATION_FILE] location.
 *
 * Reads [PluginLayerEntity], and then loads those resources for each module in each layer.
 */
private suspend fun loadSchemaDocumentationFromBarrels() {
  launchOnEachEntity<PluginLayerEntity> { layer ->
    layer.modules.forEach { module ->
      val moduleName = module.name
      // A module without the resource is skipped without logging. A read error is logged inside
      // getResourceAsText and also comes back as null.
      val configText = module.getResourceAsText(DOCUMENTATION_FILE) ?: return@forEach
      val config = try {
        // Only lines whose first non-blank text is // are removed. A comment that trails content
        // on the same line stays in the text and makes parsing fail.
        val textWithoutComments = configText.lines()
          .filter { !it.trimStart().startsWith("//") }
          .joinToString("\n")
        Json.parseToJsonElement(textWithoutComments)
      }
      catch (ex: SerializationException) {
        logger.error(ex) { "Failed to parse $DOCUMENTATION_FILE from '$moduleName'" }
        return@forEach
      }

      val entries = parseSchemaDocumentationConfig(config, module)
      logger.trace { "Read ${entries.size} schema documentation entries from '$moduleName'" }
      contribute(findPluginScope(SchemaPlugin)) {
        for (entry in entries) {
          // Everything after the last '#' is dropped from the stored key
          val key = entry.path.key.let { fullKey -> fullKey.substringBeforeLast('#', fullKey) }
          // The first stored entity for a key always wins. A repeat from the same module with
          // equal documentation is ignored silently, while any other repeat is logged and never
          // overwrites the stored entity.
          val existingEntity = lookupOne(SchemaDocumentationEntity::key, key)
          if (existingEntity == null) {
            new(SchemaDocumentationEntity::class) {
              this.key = key
              this.documentation = entry.documentation
              this.moduleName = moduleName
            }
          }
          else if (
            existingEntity.moduleName != moduleName || existingEntity.documentation != entry.documentation
          ) {
            logger.error {
              """
                Clash schema documentation for '${entry.path}':
                1) From '${existingEntity.moduleName}': ${existingEntity.documentation}
                2) From '$moduleName': ${entry.documentation}
                """.trimIndent()
            }
          }
        }
      }
    }
  }
}

suspend fun parseSchemaDocumentationConfig(node: JsonElement, module: Module): List<SchemaDocumentationEntry> {
  return parseSchemaDocumentationConfig(SchemaDocumentationPath.EMPTY, node, module)
}

/**
 * Recursive walk. ".examples" keys are skipped, and keys starting with ".documentation" document
 * the parent path itself. Every other key extends the path, and its value is either documentation
 * text or a nested object. For example, {"a": {".documentation": "A", "b": "B"}} yields "A" for
 * path a and "B" for child b of a.
 */
private suspend fun parseSchemaDocumentationConfig(
  parentPath: SchemaDocumentationPath,
  node: JsonElement,
  module: Module,
): List<SchemaDocumentationEntry> {
  // Arrays reach this check through recursion, so they are logged here and contribute nothing.
  if (node !is JsonObject) {
    logger.error {
      """
        Malformed documentation object in '${module.name}'
          Expected: JsonObject
          Actual:   ${node::class.simpleName} ($node)
      """.trimIndent()
    }
    return emptyList()
  }
  val entries = mutableListOf<SchemaDocumentationEntry>()
  for ((key, value) in node.entries) {
    if (key == EXAMPLES_KEY)
      continue

    if (key != COMPLEX_NODE_DOCUMENTATION_KEY && !key.startsWith(COMPLEX_NODE_DOCUMENTATION_KEY)) {
      val path = parentPath.child(key)
      (value as? JsonPrimitive)?.content?.let { documentation ->
        entries.add(SchemaDocumentationEntry.forPath(path, documentation, module))
      } ?: run {
        // Any non-primitive value recurses, so nesting depth is limited only by the JSON itself.
        entries.addAll(parseSchemaDocumentationConfig(path, value, module))
      }
    }
    else {
      (value as? JsonPrimitive)?.let { primitive ->
        entries.add(SchemaDocumentationEntry.forPath(parentPath, primitive.content, module))
      } ?: run {
        logger.error {
          """
            Malformed documentation object in '${module.name}'
              Expected: String
              Actual:   ${value::class.simpleName} ($value)
          """.trimIndent()
        }
      }
    }
  }
  return entries
}

private suspend fun Module.getResourceAsText(
  name: String,
): String? {
  // The blocking stream read runs on the IO dispatcher.
  return withContext(Dispatchers.IO) {
    try {
      getResourceAsStream(name)
        ?.bufferedReader()
        ?.use { it.readText() }
    }
    catch (ex: Exception) {
      logger.error(ex) { "Failed to read resource '$name' from '${this@getResourceAsText.name}'" }
      null
    }
  }
}
