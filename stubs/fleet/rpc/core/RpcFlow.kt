// Stand-in for the host's flows across a remote call: in-process, a plain flow.
package fleet.rpc.core

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.flowOf

class RpcFlow<T>(val flow: Flow<T>) {
  companion object {
    fun <T> empty() = RpcFlow<T>(emptyFlow())

    fun <T> of(value: T) = RpcFlow(flowOf(value))
  }
}

fun <T> Flow<T>.toRpc() = RpcFlow(this)
