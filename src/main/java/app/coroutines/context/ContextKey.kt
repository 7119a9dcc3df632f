/*
 * A typed context key that carries a cast function and the root key found by following its chain
 * of base keys.
 */
package app.coroutines.context

import kotlin.coroutines.CoroutineContext

abstract class ContextKey<B : CoroutineContext.Element, E : B>(
        baseKey: CoroutineContext.Key<B>,
        val castFunction: (CoroutineContext.Element) -> E?
) : CoroutineContext.Key<E> {
    val topmostKey: CoroutineContext.Key<*> = (baseKey as? ContextKey<*, *>)?.topmostKey ?: baseKey
}
