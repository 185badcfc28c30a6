/*
 * Reports project roots and document statuses to the host. Opening roots replaces the shared state
 * flow, and getProjectRootStatuses hands out that same flow, so observers see each update.
 * Document statuses come from a flow over the media types whose language is one of
 * schemaBridgeLanguages.
 */
package fleet.schema.frontend

import fleet.api.DocumentSubscription
import fleet.api.ProjectRoot
import fleet.api.ProjectRootId
import fleet.api.ProjectRootStatus
import fleet.api.ProjectRootsHookApi
import fleet.common.language.MediaTypeDefinitionSharedEntity
import fleet.common.util.statusesFlow
import fleet.rpc.core.toRpc
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.impl.lookupImpl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.update

internal class SchemaProjectRootsHookApi : ProjectRootsHookApi {

  private val flow: MutableStateFlow<Map<ProjectRootId, ProjectRootStatus>> = MutableStateFlow(emptyMap())

  /**
   * Replaces rather than merges: roots missing from the latest call drop out, and all given roots
   * are reported Ready at once.
   */
  override suspend fun openProjectRoots(roots: List<ProjectRoot>) = flow.update {
    roots.associate { it.id to ProjectRootStatus.Ready }
  }

  override suspend fun getProjectRootStatuses(): Flow<Map<ProjectRootId, ProjectRootStatus>> = flow

  override suspend fun getDocumentStatuses(): DocumentSubscription {
    return DocumentSubscription(emptyList(), statusesFlow(apis) {
      schemaBridgeLanguages().flatMap { lang ->
        lookupImpl(DbContext.threadBound.impl, MediaTypeDefinitionSharedEntity::languageId, lang,
                   MediaTypeDefinitionSharedEntity::class).map { it.mediaType }
      }
    }.toRpc())
  }
}
