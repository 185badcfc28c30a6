// Stand-in for the host platform's plugin system: plugins, their scopes, contributions and workers, the layers of
// modules they come in, and a host that loads them.
package fleet.kernel.plugins

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Entity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap
import kotlin.coroutines.CoroutineContext
import kotlin.reflect.KClass

interface Plugin<T> {
  interface Key<T>

  val key: Key<T>

  fun ContributionScope.load(pluginScope: PluginScope)
}

class PluginScope(override val coroutineContext: CoroutineContext) : CoroutineScope

annotation class ContributionPoint

/** A change made for a plugin; the workers it asks for start once the plugin has loaded. */
class ContributionScope(val host: PluginHost, val pluginScope: PluginScope) : ChangeScope(host.db) {
  internal val workers = mutableListOf<suspend () -> Unit>()
}

fun ContributionScope.worker(fn: suspend () -> Unit) {
  workers.add(fn)
}

suspend fun contribute(scope: PluginScope, f: ContributionScope.() -> Unit) {
  val host = PluginHost.current!!
  host.db.change(ContributionScope(host, scope), f)
}

fun findPluginScope(key: Plugin.Key<*>): PluginScope = PluginHost.current!!.scopes.getValue(key)

/** A plugin layer: the modules a group of plugins is loaded from. */
class PluginLayerEntity(val modules: List<Module>) : Entity

/** The stand-in's plugin host: a fresh database, the plugins' scopes, and the services they register. */
class PluginHost {
  val db = Db().also { DbContext.threadBound = DbContext(it) }
  val services = ConcurrentHashMap<KClass<*>, Any>()
  internal val scopes = ConcurrentHashMap<Plugin.Key<*>, PluginScope>()
  private val job = SupervisorJob()

  init {
    current?.close()
    current = this
  }

  /** Loads [plugin] in one change, then starts its workers; each runs at once up to its first suspension. */
  fun load(plugin: Plugin<*>) {
    val scope = PluginScope(SupervisorJob(job) + Dispatchers.Default)
    scopes[plugin.key] = scope
    val contribution = db.change(ContributionScope(this, scope)) {
      with(plugin) { load(scope) }
      this
    }
    contribution.workers.forEach { scope.launch(start = CoroutineStart.UNDISPATCHED) { it() } }
  }

  inline fun <reified T : Any> service(): T = services.getValue(T::class) as T

  fun close() = job.cancel()

  companion object {
    @Volatile
    var current: PluginHost? = null
  }
}
