/*
 * Holds the state of SyncShoppingWork.deleteList between suspensions. invokeSuspend records the
 * resumed result, flags label and re-enters deleteList with only work and this object.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.sync.continuations

import de.rensavio.android.ddd.entity.ShoppingList
import de.rensavio.android.ddd.work.SyncShoppingWork
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.ContinuationImpl

/** Suspension state of [SyncShoppingWork.deleteList]. */
private class DeleteListContinuation(
    private val work: SyncShoppingWork,
    completion: Continuation<Any?>?
) : ContinuationImpl(completion) {
  var savedValue: Any? = null
  /**
   * Nullable and starts as null, unlike the lateinit fields of the other continuations.
   */
  var list: ShoppingList? = null
  var result: Any? = null
  var label: Int = 0

  override fun invokeSuspend(value: Result<Any?>): Any? {
    result = value
    label = label or Int.MIN_VALUE
    return SyncShoppingWork.deleteList(work, null, this)
  }
}
