/*
 * Test helpers: write a named file into a folder and return its path, and run a suspending body
 * that fails after twenty seconds.
 */
package fleet.schema.frontend

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import java.nio.file.Files
import java.nio.file.Path

fun Path.write(name: String, text: String): Path = resolve(name).also { Files.writeString(it, text) }

fun test(block: suspend CoroutineScope.() -> Unit) = runBlocking { withTimeout(20_000, block) }
