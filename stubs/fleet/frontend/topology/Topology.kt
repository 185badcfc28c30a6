// Stand-in for the host's frontend topology: the services a plugin registers under a name.
package fleet.frontend.topology

import fleet.kernel.plugins.ContributionScope
import kotlin.reflect.KClass

fun ContributionScope.frontendServices(name: String, services: MutableMap<KClass<*>, Any>.(String) -> Unit) =
  host.services.services(name)
