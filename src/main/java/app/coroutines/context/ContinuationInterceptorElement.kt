/*
 * A context element that wraps a ContinuationImpl into a DispatchedContinuation and is told when
 * an intercepted continuation is released; InterceptorKey finds it.
 */
package app.coroutines.context

import kotlin.coroutines.jvm.internal.ContinuationImpl
import kotlinx.coroutines.internal.DispatchedContinuation

interface ContinuationInterceptorElement : CoroutineContext.Element {
    companion object {
        val initialValue = 0
    }

    fun interceptContinuation(continuation: ContinuationImpl): DispatchedContinuation<*>
    fun releaseInterceptedContinuation(continuation: Continuation<*>)
    object InterceptorKey : CoroutineContext.Key<ContinuationInterceptorElement>
}
