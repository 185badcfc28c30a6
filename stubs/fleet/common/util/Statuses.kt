// Stand-in for the host's document statuses: the media types that a service serves, with its APIs.
package fleet.common.util

import fleet.kernel.query
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

data class DocumentStatuses(val mediaTypes: List<String>, val apis: Set<String>)

/** The statuses now, and again each time [mediaTypes] finds others. */
fun statusesFlow(apis: Set<String>, mediaTypes: () -> List<String>): Flow<DocumentStatuses> =
  query(mediaTypes).map { DocumentStatuses(it, apis) }
