/*
 * Holds the four attribute ids of SchemaWorkerStateEntity and, as its EntityFactory, builds entity
 * objects that carry this schema.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.Entity
import com.jetbrains.rhizomedb.impl.EntityFactory

public class SchemaWorkerStateEntityGeneratedSchema(
  public val actualHighlightingAttr: Long,
  public val checkableNodesAttr: Long,
  public val checksInProgressAttr: Long,
  public val documentAttr: Long,
) : EntityFactory {
  override fun create(eid: Int, initialized: Boolean): Entity = SchemaWorkerStateEntityGeneratedImpl(eid, initialized, this)
}
