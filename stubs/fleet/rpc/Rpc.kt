// Stand-in for the host's remote API descriptors: the stand-in calls services in-process, by their interface.
package fleet.rpc

import kotlin.reflect.KClass

class RemoteApiDescriptor<T : Any>(val api: KClass<T>)

inline fun <reified T : Any> remoteApiDescriptor() = RemoteApiDescriptor(T::class)
