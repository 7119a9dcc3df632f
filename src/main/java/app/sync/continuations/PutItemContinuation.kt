/*
 * Holds the state of PushSuggestionsWork.putItem across suspensions, including the target listId.
 * invokeSuspend stores the result, flags label and calls putItem again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sync.continuations

import de.rensavio.android.ddd.entity.SuggestionItem
import de.rensavio.android.ddd.work.PushSuggestionsWork
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspension state of [PushSuggestionsWork.putItem]. */
private class PutItemContinuation(
    private val work: PushSuggestionsWork,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  lateinit var outerWork: PushSuggestionsWork
  lateinit var item: SuggestionItem
  var savedValue: Any? = null
  lateinit var listId: String
  var result: Any? = null
  var label: Int = 0

  override fun invokeSuspend(value: Result<Any?>): Any? {
    result = value
    // For example, label 1 becomes Int.MIN_VALUE + 1, and the low bits are kept.
    label = label or Int.MIN_VALUE
    return PushSuggestionsWork.putItem(null, work, null, this)
  }
}
