package fleet.schema.frontend

import fleet.protocol.code.daemon.DaemonApi
import fleet.schema.common.Severity

/**
 * The when must cover every Severity, so a new value fails to compile until it is mapped here.
 */
private fun Severity.toDaemonSeverity(): DaemonApi.Severity {
  return when (this) {
    Severity.Error -> DaemonApi.Severity.ERROR
    Severity.Warning -> DaemonApi.Severity.WARNING
    Severity.WeakWarning -> DaemonApi.Severity.WEAK_WARNING
  }
}
