// Stand-in for the host's per-host services and toolchain configurator ids.
package fleet.common.fs

import fleet.api.HostId
import fleet.common.WatchService
import kotlin.reflect.KClass

data class ConfiguratorId(val id: String)

val localServices: Map<KClass<*>, Any> = mapOf(WatchService::class to WatchService())

inline fun <reified T : Any> HostId.service(): T? = if (this == HostId.local) localServices[T::class] as T? else null
