// Stand-in for the host's logging: messages at the level of the system property "log.level" (WARN when unset) or
// above go to standard error.
package fleet.util.logging

import kotlin.reflect.KClass

enum class Level { TRACE, DEBUG, WARN, ERROR }

private val threshold = Level.valueOf(System.getProperty("log.level", "WARN").uppercase())

object KLoggers {
  fun logger(kClass: KClass<*>) = KLogger(kClass.java.simpleName)
}

class KLogger(private val name: String) {
  fun trace(t: Throwable? = null, message: () -> Any?) = log(Level.TRACE, t, message)

  fun debug(t: Throwable? = null, message: () -> Any?) = log(Level.DEBUG, t, message)

  fun warn(t: Throwable? = null, message: () -> Any?) = log(Level.WARN, t, message)

  fun error(t: Throwable? = null, message: () -> Any?) = log(Level.ERROR, t, message)

  private fun log(level: Level, t: Throwable?, message: () -> Any?) {
    if (level >= threshold) System.err.println("[$level] $name: ${message()}" + (t?.let { "\n  $it" } ?: ""))
  }
}
