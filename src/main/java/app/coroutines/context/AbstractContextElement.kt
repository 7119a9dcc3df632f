/*
 * Fixes an element's key and folds it by applying the operation once, to the element itself.
 */
package app.coroutines.context

import kotlin.coroutines.CoroutineContext

abstract class AbstractContextElement(final override val key: CoroutineContext.Key<*>) : CoroutineContext.Element {
    final override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R =
            operation(initial, this)
}
