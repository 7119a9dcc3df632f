/*
 * Holds the locals of PushSuggestionsWork.deleteItem while it is suspended. On resume,
 * invokeSuspend stores the outcome, flags label and calls deleteItem again with this object as its
 * continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sync.continuations

import de.rensavio.android.ddd.entity.SuggestionItem
import de.rensavio.android.ddd.work.PushSuggestionsWork
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspension state of [PushSuggestionsWork.deleteItem]. */
private class DeleteItemContinuation(
    private val work: PushSuggestionsWork,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  lateinit var outerWork: PushSuggestionsWork
  lateinit var item: SuggestionItem
  var savedValue: Any? = null
  var result: Any? = null
  var label: Int = 0

  override fun invokeSuspend(value: Result<Any?>): Any? {
    result = value
    // Only the top bit is set: label 1 becomes Int.MIN_VALUE + 1 (-2147483647), whose low bits
    // still read 1.
    label = label or Int.MIN_VALUE
    return PushSuggestionsWork.deleteItem(null, work, null, this)
  }
}
