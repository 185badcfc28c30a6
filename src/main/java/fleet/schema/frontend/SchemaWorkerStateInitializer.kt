package fleet.schema.frontend

import com.jetbrains.rhizomedb.LegacyEntity

internal class SchemaWorkerStateInitializer(private val f: (LegacyEntity) -> Unit) : (LegacyEntity) -> Unit {

  /**
   * Passes the new entity to f unchanged.
   */
  override fun invoke(p1: LegacyEntity) {
    f(p1)
  }
}
