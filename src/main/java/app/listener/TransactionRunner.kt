/*
 * Lends the running thread to a suspended caller: the continuation receives runBlocking's
 * interceptor, and the thread stays blocked serving it until the job ends.
 */
package app.listener

import kotlinx.coroutines.CancellableContinuation
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.resume

class TransactionRunner(
    @JvmField val continuation: CancellableContinuation<ContinuationInterceptor>,
    @JvmField val job: CompletableJob
) : Runnable {
    override fun run() {
        runBlocking {
            continuation.resume(coroutineContext[ContinuationInterceptor]!!)
            job.join()
        }
    }
}
