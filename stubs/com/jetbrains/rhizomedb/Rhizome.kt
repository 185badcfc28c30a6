// Stand-in for the host platform's entity database: an in-memory store of entities, found by type or by a property's value.
package com.jetbrains.rhizomedb

import com.jetbrains.rhizomedb.impl.EntityFactory
import com.jetbrains.rhizomedb.impl.SchemaBuilder
import com.jetbrains.rhizomedb.impl.SchemaRegistrar
import com.jetbrains.rhizomedb.impl.lookupImpl
import kotlinx.coroutines.flow.MutableStateFlow
import java.util.concurrent.CopyOnWriteArrayList
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

interface Entity

interface LegacyEntity : Entity

annotation class Indexed

annotation class Unique

annotation class CascadeDeleteBy

/**
 * The store: its entities, the attribute ids that generated schemas are given, a revision that each change bumps, and
 * a count of the entity workers still busy (see launchOnEachEntity).
 */
class Db {
  val entities = CopyOnWriteArrayList<Entity>()
  val revision = MutableStateFlow(0L)
  val busy = MutableStateFlow(0)
  internal val attributes = HashMap<KProperty1<*, *>, Int>()
  private val factories = HashMap<KClass<*>, EntityFactory>()
  private var lastEid = 0

  fun <T> change(f: ChangeScope.() -> T): T = change(ChangeScope(this), f)

  /** Runs [f] in [scope] as one change, alone, then tells those who watch [revision]. */
  fun <S : ChangeScope, T> change(scope: S, f: S.() -> T): T = synchronized(this) { scope.f().also { revision.value++ } }

  /** A new entity of [kClass], made by the factory of its generated registrar, `<E>GeneratedRegistrar`. */
  internal fun <E : Entity> create(kClass: KClass<E>): E {
    val factory = factories.getOrPut(kClass) {
      val registrar = Class.forName(kClass.java.name + "GeneratedRegistrar").getField("INSTANCE").get(null) as SchemaRegistrar
      with(registrar) { SchemaBuilder(this@Db).registerSchema() }
    }
    return kClass.java.cast(factory.create(++lastEid, true))
  }
}

open class ChangeScope(val db: Db) {
  val defaultPart: Int get() = 0

  fun <E : Entity> new(kClass: KClass<E>, init: E.() -> Unit): E = new(kClass, defaultPart, init)

  /** The stand-in keeps all entities in one partition. */
  fun <E : Entity> new(kClass: KClass<E>, partition: Int, init: E.() -> Unit): E = add(db.create(kClass).apply(init))

  /** Adds an entity that the host made itself. */
  fun <E : Entity> add(entity: E): E = entity.also { db.entities.add(it) }
}

class DbContext(val impl: Db) {
  companion object {
    /** The running host's database; the stand-in binds one for all threads. */
    @Volatile
    var threadBound = DbContext(Db())
  }
}

inline fun <reified E : Entity, V> lookup(prop: KProperty1<E, V>, value: V): List<E> =
  lookupImpl(DbContext.threadBound.impl, prop, value, E::class)

inline fun <reified E : Entity, V> lookupOne(prop: KProperty1<E, V>, value: V): E? = lookup(prop, value).firstOrNull()

fun <E : Entity> byEntityType(kClass: KClass<E>): List<E> = DbContext.threadBound.impl.entities.filterIsInstance(kClass.java)

/** The entity whose [prop] is [value], made with [init] when there is none. */
inline fun <reified E : Entity, V> getOrCreate(prop: KProperty1<E, V>, value: V, noinline init: E.() -> Unit): E =
  DbContext.threadBound.impl.change { lookupOne(prop, value) ?: new(E::class, init) }
