/*
 * Runs the block inline in the receiver scope, launching nothing new.
 */
package app.viewmodel

import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.LaunchSuspendLambda(block: suspend CoroutineScope.() -> Unit) {
    block()
}
