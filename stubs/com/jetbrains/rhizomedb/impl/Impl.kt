// Stand-in for the entity database's runtime that generated entity code calls: attributes, their values, and factories.
package com.jetbrains.rhizomedb.impl

import com.jetbrains.rhizomedb.Db
import com.jetbrains.rhizomedb.Entity
import java.util.concurrent.ConcurrentHashMap
import kotlin.reflect.KClass
import kotlin.reflect.KProperty1

/** An entity whose properties are stored as attribute values. */
open class BaseEntity(eid: Int, kClass: KClass<*>, initialized: Boolean) : Entity {
  internal val values = ConcurrentHashMap<Long, Any>()
}

fun RTget(entity: BaseEntity, attr: Long): Any? = entity.values[attr]

fun RTset(entity: BaseEntity, attr: Long, value: Any?) {
  if (value == null) entity.values.remove(attr) else entity.values[attr] = value
}

interface EntityFactory {
  fun create(eid: Int, initialized: Boolean): Entity
}

interface SchemaRegistrar {
  fun SchemaBuilder.registerSchema(): EntityFactory
}

/** An attribute's flags; the stand-in stores values alike whatever they say. */
class RTSchemaConstructor(
  ref: Boolean, one: Boolean, many: Boolean, unique: Boolean,
  cascadeDeleteBy: Boolean, hasDefault: Boolean, indexed: Boolean, fulltext: Boolean,
)

/** Declares one entity type's attributes; a property keeps the attribute id it was first given. */
class SchemaBuilder(private val db: Db) {
  fun RTsuperclass(kClass: KClass<*>) {}

  fun RTfindAttribute(prop: KProperty1<*, *>): Int? = db.attributes[prop]

  fun RTaddPropertyToAttribute(attr: Int, prop: KProperty1<*, *>) {
    db.attributes[prop] = attr
  }

  fun RTdeclareAttribute(prop: KProperty1<*, *>, ident: String, constructor: RTSchemaConstructor) {
    db.attributes.getOrPut(prop) { db.attributes.size + 1 }
  }
}

fun RTsuperclass(builder: SchemaBuilder, kClass: KClass<*>) = builder.RTsuperclass(kClass)

fun RTfindAttribute(builder: SchemaBuilder, prop: KProperty1<*, *>) = builder.RTfindAttribute(prop)

fun RTaddPropertyToAttribute(builder: SchemaBuilder, attr: Int, prop: KProperty1<*, *>) = builder.RTaddPropertyToAttribute(attr, prop)

fun <E : Entity, V> RTdeclareAttribute(schemaBuilder: SchemaBuilder, prop: KProperty1<E, V>, ident: String, constructor: RTSchemaConstructor) =
  schemaBuilder.RTdeclareAttribute(prop, ident, constructor)

/** The entities of [kClass] whose [property] equals [value]. */
@Suppress("UNCHECKED_CAST")
fun <E : Entity> lookupImpl(db: Db, property: KProperty1<*, *>, value: Any?, kClass: KClass<E>): List<E> =
  db.entities.filterIsInstance(kClass.java).filter { (property as KProperty1<E, Any?>).get(it) == value }
