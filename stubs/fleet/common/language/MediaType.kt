// Stand-in for the host's media type definitions: a language's media type.
package fleet.common.language

import com.jetbrains.rhizomedb.Entity
import fleet.api.workspace.document.LanguageId

class MediaTypeDefinitionSharedEntity(val languageId: LanguageId, val mediaType: String) : Entity
