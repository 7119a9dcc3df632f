/*
 * Holds the state of PushSuggestionsWork.mapLocalStateToTransferState while it is suspended,
 * including an iterator so that an iteration in progress survives a resume. invokeSuspend stores
 * the result, flags label and re-enters the function.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sync.continuations

import de.rensavio.android.ddd.work.PushSuggestionsWork
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspension state of [PushSuggestionsWork.mapLocalStateToTransferState]. */
private class MapLocalStateContinuation(
    private val work: PushSuggestionsWork,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  lateinit var outerWork: PushSuggestionsWork
  lateinit var iterator: Iterator<*>
  var result: Any? = null
  var label: Int = 0

  override fun invokeSuspend(value: Result<Any?>): Any? {
    result = value
    // Only the top bit changes, so label 2 becomes Int.MIN_VALUE + 2.
    label = label or Int.MIN_VALUE
    return PushSuggestionsWork.mapLocalStateToTransferState(work, null, this)
  }
}
