// Stand-in for the host's language id.
package fleet.api.workspace.document

data class LanguageId(val id: String)
