package fleet.schema.frontend

import com.jetbrains.rhizomedb.Indexed
import com.jetbrains.rhizomedb.LegacyEntity
import fleet.schema.protocol.SchemaDataKind

interface SchemaAnalyzerEntity : LegacyEntity {
  /**
   * Indexed, so analyzers can be looked up by kind.
   */
  @Indexed
  var kind: SchemaDataKind

  var analyzer: DependentSyntaxNodeDataAnalyzerWithProblems<String>
}
