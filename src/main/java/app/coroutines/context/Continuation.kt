/*
 * A callback that takes one result and exposes its coroutine context.
 */
package app.coroutines.context

import kotlin.coroutines.CoroutineContext

interface Continuation<in T> {
    val context: CoroutineContext

    fun resume(result: T)
}
