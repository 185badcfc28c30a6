// Stand-in for the host's remote call timeout.
package fleet.rpc.client

class RpcTimeoutException(message: String) : Exception(message)
