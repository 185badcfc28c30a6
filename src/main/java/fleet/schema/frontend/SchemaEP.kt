/*
 * Wraps code vision element data, a single item or a list, in a DaemonCodeVisionHighlight.
 */
package fleet.schema.frontend

import fleet.protocol.code.daemon.DaemonApi

/**
 * Puts the single item in a one-element list and delegates to the list form.
 */
fun DaemonApi.CodeVisionElementData.forSchemaAnalyzer() = listOf(this).forSchemaAnalyzer()

fun List<DaemonApi.CodeVisionElementData>.forSchemaAnalyzer() = DaemonCodeVisionHighlight(this)
