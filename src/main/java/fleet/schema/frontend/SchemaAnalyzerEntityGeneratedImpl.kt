/*
 * Backs SchemaAnalyzerEntity's analyzer and kind with database attributes, reading through RTget
 * and writing through RTset with ids from the shared entitySchema.
 */
package fleet.schema.frontend

import com.jetbrains.rhizomedb.impl.BaseEntity
import com.jetbrains.rhizomedb.impl.RTget
import com.jetbrains.rhizomedb.impl.RTset
import fleet.schema.protocol.SchemaDataKind

class SchemaAnalyzerEntityGeneratedImpl(eid: Int, initialized: Boolean, val entitySchema: SchemaAnalyzerEntityGeneratedSchema) : BaseEntity(eid, SchemaAnalyzerEntity::class, initialized), SchemaAnalyzerEntity {
    /**
     * The cast checks only the interface at run time, because the String argument is erased.
     */
    override var analyzer: DependentSyntaxNodeDataAnalyzerWithProblems<String>
        get() = RTget(this, entitySchema.analyzerAttr) as DependentSyntaxNodeDataAnalyzerWithProblems<String>
        set(analyzer) {
            RTset(this, entitySchema.analyzerAttr, analyzer)
        }
    override var kind: SchemaDataKind
        get() = RTget(this, entitySchema.kindAttr) as SchemaDataKind
        set(kind) {
            RTset(this, entitySchema.kindAttr, kind)
        }
}
