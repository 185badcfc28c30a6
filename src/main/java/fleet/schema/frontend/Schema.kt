/*
 * Holds the qualified class names of DaemonApi and DocumentationApi together in one internal set.
 */
package fleet.schema.frontend

import fleet.protocol.code.daemon.DaemonApi
import fleet.protocol.code.documentation.DocumentationApi

internal val apis = setOf(DaemonApi::class.qualifiedName!!, DocumentationApi::class.qualifiedName!!)
