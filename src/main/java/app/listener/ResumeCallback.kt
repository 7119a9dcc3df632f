/*
 * Cancels the held job whenever invoked, ignoring the throwable passed in, even null.
 */
package app.listener

import kotlinx.coroutines.CompletableJob

class ResumeCallback(
    @JvmField val job: CompletableJob
) : Function1<Throwable?, Unit> {

    override fun invoke(t: Throwable?) {
        job.cancel()
    }
}
