// Stand-in for the host's open documents and the files they are stored in.
package fleet.common.document

import andel.editor.Document
import andel.text.Text
import com.jetbrains.rhizomedb.Entity
import fleet.api.FileAddress
import fleet.api.workspace.document.LanguageId
import fleet.util.UID

class DocumentFileEntity(val address: FileAddress) : Entity

class DocumentEntity(
  val uid: UID,
  val language: LanguageId?,
  val address: FileAddress?,
  val file: DocumentFileEntity?,
  text: String,
) : Entity {
  @Volatile
  var snapshot = Document(text, 0, emptyList())
    private set

  val text: Text get() = Text(snapshot.text)

  /** The editor's edit, made inside a change: the document takes [newText] as its next version. */
  fun edit(newText: String) {
    snapshot = snapshot.edit(newText)
  }
}

val DocumentEntity.timestamp: Long get() = snapshot.timestamp

val DocumentEntity.languageId: LanguageId? get() = language

val DocumentEntity.locationFileAddress: FileAddress? get() = address

val DocumentEntity.documentFileEntity: DocumentFileEntity? get() = file

fun DocumentEntity.asDocument(): Document = snapshot
