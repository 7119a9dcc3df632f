package app.viewmodel

import kotlinx.coroutines.CoroutineScope

// Runs the launched block with the given scope as its receiver.
suspend fun CoroutineScope.runLaunchBlock(block: suspend CoroutineScope.() -> Unit) {
    // Runs in the caller's coroutine; nothing new is launched.
    block()
}
