// Stand-in for the host platform's kernel: changes to the entity database, queries that follow it, entities by uid.
package fleet.kernel

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.Entity
import fleet.common.document.DocumentEntity
import fleet.util.UID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

suspend fun <T> change(f: ChangeScope.() -> T): T = DbContext.threadBound.impl.change(f)

/** [f]'s value now, and again after each change that alters it. */
fun <T> query(f: () -> T): Flow<T> = DbContext.threadBound.impl.revision.map { f() }.distinctUntilChanged()

fun UID.byUid(): Entity? = DbContext.threadBound.impl.entities.firstOrNull { (it as? DocumentEntity)?.uid == this }

/** The stand-in deletes no entity, so [body] simply runs. */
suspend fun <T> withEntities(vararg entities: Entity, body: suspend CoroutineScope.() -> T): T = coroutineScope { body() }

/** Runs [body] in a coroutine of its own for each entity of type [E]: those there now and those added later. */
suspend inline fun <reified E : Entity> launchOnEachEntity(crossinline body: suspend (E) -> Unit): Nothing = coroutineScope {
  val db = DbContext.threadBound.impl
  val seen = HashSet<E>()
  db.revision.collect {
    db.entities.filterIsInstance<E>().filter(seen::add).forEach { entity ->
      db.busy.update { it + 1 }
      launch {
        try {
          body(entity)
        }
        finally {
          db.busy.update { it - 1 }
        }
      }
    }
  }
}
