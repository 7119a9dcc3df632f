/*
 * Holds the state of SyncShoppingWork.insertList between suspensions. On resume, invokeSuspend
 * saves the result, flags label and calls insertList again with this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sync.continuations

import de.rensavio.android.ddd.entity.ShoppingList
import de.rensavio.android.ddd.work.SyncShoppingWork
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspension state of [SyncShoppingWork.insertList]. */
private class InsertListContinuation(
    private val work: SyncShoppingWork,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  lateinit var outerWork: SyncShoppingWork
  /**
   * Because these fields are lateinit, reading list or outerWork before it is assigned throws
   * UninitializedPropertyAccessException.
   */
  lateinit var list: ShoppingList
  /**
   * Nullable and starts as null.
   */
  var parentList: ShoppingList? = null
  var result: Any? = null
  var label: Int = 0

  override fun invokeSuspend(value: Result<Any?>): Any? {
    result = value
    label = label or Int.MIN_VALUE
    return SyncShoppingWork.insertList(work, null, this)
  }
}
