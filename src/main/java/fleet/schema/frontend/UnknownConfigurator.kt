/*
 * Describes a schema warning, raised when no toolchain matches a configurator id, whose message
 * names that id.
 */
package fleet.schema.frontend

import fleet.common.fs.ConfiguratorId
import fleet.schema.common.Schema
import fleet.schema.common.Severity

private data class UnknownConfigurator(val configuratorId: ConfiguratorId) : Schema.Problem {
  override val message: String = "Cannot find a toolchain for name ${configuratorId.id}"
  override val severity: Severity = Severity.Warning
}
