package fleet.schema.protocol

/**
 * The kind of a schema value, such as a path; the packages that check or complete a kind make it.
 */
data class SchemaDataKind(val id: String)
