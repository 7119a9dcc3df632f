/*
 * Holds a suspend block and runs it with the given scope as its receiver.
 */
package app.viewmodel

import kotlinx.coroutines.CoroutineScope

class LaunchCoroutine(
    private val block: suspend CoroutineScope.() -> Unit
) {
    suspend fun run(coroutineScope: CoroutineScope) {
        coroutineScope.block()
    }
}
