// Stand-in for the host editor itself: it loads the plugins, opens documents and calls the services that plugins
// register, as an editor would.
package standin

import com.jetbrains.rhizomedb.byEntityType
import fleet.api.FileAddress
import fleet.api.HostId
import fleet.common.document.DocumentEntity
import fleet.common.document.DocumentFileEntity
import fleet.frontend.lang.JSON
import fleet.kernel.plugins.Plugin
import fleet.kernel.plugins.PluginHost
import fleet.kernel.plugins.PluginLayerEntity
import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.daemon.DaemonStatus
import fleet.schema.frontend.SchemaPlugin
import fleet.util.UID
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.toList
import java.lang.module.ModuleFinder
import java.nio.file.Files
import java.nio.file.Path
import java.util.jar.JarEntry
import java.util.jar.JarOutputStream

/**
 * A plugin host with the schema plugin, the settings plugin and [plugins] loaded, over a plugin layer whose modules
 * hold the [documentation] files, one each.
 */
class Editor(documentation: List<Path> = emptyList(), vararg plugins: Plugin<*>) {
  val host = PluginHost()

  init {
    val modules = documentationModules(documentation)
    host.db.change { add(PluginLayerEntity(modules)) }
    // The schema plugin first, as the others use it.
    (listOf(SchemaPlugin(), SettingsPlugin) + plugins).forEach(host::load)
  }

  fun open(file: Path): DocumentEntity = host.db.change {
    val address = FileAddress(HostId.local, file.toAbsolutePath().toString())
    val language = JSON.takeIf { file.toString().endsWith(".json") }
    add(DocumentEntity(UID.random(), language, address, add(DocumentFileEntity(address)), Files.readString(file)))
  }

  fun edit(document: DocumentEntity, text: String) = host.db.change { document.edit(text) }

  /** Waits until the workers have handled every entity there is. */
  suspend fun awaitIdle() = host.db.busy.first { it == 0 }

  /**
   * Subscribes to the checking of [document]; each time it finishes with other results, their markup and code vision
   * entries, one a line by offset, then the daemon's state dump.
   */
  suspend fun check(document: DocumentEntity): Flow<String> {
    val daemon = host.service<DaemonApi>()
    return daemon.subscribeToDaemon(document.uid)
      .filter { it == DaemonStatus.UPDATE }
      .map { daemon.getMarkupNovelty(document.uid, 0, null) }
      .filter { it.isFinished }
      .map { novelty ->
        val lines = novelty.highlights.flow.toList().flatMap { it.highlights }.map { it.line() }.sortedBy { it.first }
        lines.joinToString("") { it.second + "\n" } + "--\n" + daemon.internalDumpState(document.uid)
      }
      .distinctUntilChanged()
  }

  private fun DaemonApi.Highlight.line() = when (this) {
    is DaemonApi.Highlight.Markup -> startOffset to "$startOffset-$endOffset $severity $description"
    is DaemonApi.Highlight.CodeVisionInfo -> startOffset to "$startOffset-$endOffset CODE_VISION ${entries.joinToString { it.text }}"
  }

  /** Each file as a module of its own: a jar that holds it as `documentation.<extension>`, in a new module layer. */
  private fun documentationModules(files: List<Path>): List<Module> {
    if (files.isEmpty()) return emptyList()
    val folder = Files.createTempDirectory("layer")
    val names = files.mapIndexed { i, file ->
      JarOutputStream(Files.newOutputStream(folder.resolve("documentation$i.jar"))).use { jar ->
        jar.putNextEntry(JarEntry("documentation." + file.toString().substringAfterLast('.')))
        Files.copy(file, jar)
      }
      "documentation$i"
    }
    val boot = ModuleLayer.boot()
    val configuration = boot.configuration().resolve(ModuleFinder.of(folder), ModuleFinder.of(), names)
    return boot.defineModulesWithOneLoader(configuration, ClassLoader.getSystemClassLoader()).modules().sortedBy { it.name }
  }
}
