/*
 * Finds the one SchemaWorkerStateEntity whose given property equals the given value. When none
 * matches, it creates one inside the ChangeScope.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.ChangeScope
import com.jetbrains.rhizomedb.DbContext
import com.jetbrains.rhizomedb.LegacyEntity
import com.jetbrains.rhizomedb.impl.lookupImpl
import kotlin.reflect.KMutableProperty1

internal class SchemaWorkerStateGetOrCreate(private val property: KMutableProperty1<*, *>, private val value: Any?, private val partition: Int?, private val f: (LegacyEntity) -> Unit) : (ChangeScope) -> LegacyEntity {

  override fun invoke(receiver: ChangeScope): LegacyEntity {
    // The partition matters only when a new entity has to be created.
    val partition = partition ?: receiver.defaultPart
    val matches = lookupImpl(
      DbContext.threadBound.impl,
      property,
      value,
      SchemaWorkerStateEntity::class
    )
    // At most one entity may match the looked-up value
    var single: SchemaWorkerStateEntity? = null
    var found = false
    // A second match throws, so a duplicate state is reported instead of one being picked at
    // random.
    for (element in matches) {
      if (found) {
        throw IllegalArgumentException(
          "Collection contains more than one matching element: $single, $element  searched prop $property and value $value"
        )
      }
      single = element
      found = true
    }
    // When nothing matches, f fills the new entity through SchemaWorkerStateInitializer.
    return single
      ?: receiver.new(SchemaWorkerStateEntity::class, partition, SchemaWorkerStateInitializer(f))
  }
}
