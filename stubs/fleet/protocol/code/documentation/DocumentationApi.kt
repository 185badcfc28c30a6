// Stand-in for the host's documentation protocol.
package fleet.protocol.code.documentation

import fleet.api.SymbolLocation

interface DocumentationApi {
  /** The documentation of what stands at [location]; null for none. */
  suspend fun documentation(location: SymbolLocation): String?
}
