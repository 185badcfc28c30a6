// Stand-in for the host's topology: service registration, and the file system of a host (the local one alone).
package fleet.common.topology

import fleet.api.FileSystemApi
import fleet.api.HostId
import fleet.rpc.RemoteApiDescriptor
import kotlin.reflect.KClass

fun <T : Any> MutableMap<KClass<*>, Any>.register(descriptor: RemoteApiDescriptor<T>, impl: T) {
  put(descriptor.api, impl)
}

class Filesystem(val os: String, val fs: FileSystemApi) {
  companion object {
    fun lookup(hostId: HostId): Filesystem? = if (hostId == HostId.local) Filesystem(System.getProperty("os.name"), FileSystemApi) else null
  }
}
