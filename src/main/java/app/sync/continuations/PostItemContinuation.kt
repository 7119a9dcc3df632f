/*
 * Holds the state of PushSuggestionsWork.postItem across suspensions. invokeSuspend stores the
 * resumed result, flags label and calls postItem again, passing null for the other arguments and
 * this object as the continuation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sync.continuations

import de.rensavio.android.ddd.entity.SuggestionItem
import de.rensavio.android.ddd.work.PushSuggestionsWork
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspension state of [PushSuggestionsWork.postItem]. */
private class PostItemContinuation(
    private val work: PushSuggestionsWork,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  lateinit var outerWork: PushSuggestionsWork
  lateinit var item: SuggestionItem
  var savedValue: Any? = null
  /**
   * Nullable and initially null, unlike item, which throws if it is read before being set.
   */
  var previousItem: SuggestionItem? = null
  var result: Any? = null
  var label: Int = 0

  override fun invokeSuspend(value: Result<Any?>): Any? {
    result = value
    label = label or Int.MIN_VALUE
    return PushSuggestionsWork.postItem(null, work, null, this)
  }
}
