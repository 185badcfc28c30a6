// Stand-in for the host's ids.
package fleet.util

import java.util.UUID
import java.util.concurrent.atomic.AtomicLong

data class UID(val id: String) {
  companion object {
    fun random() = UID(UUID.randomUUID().toString())
  }
}

private val lastLongValue = AtomicLong()

fun nextLongValue(): Long = lastLongValue.incrementAndGet()
