/*
 * Models a coroutine context as an immutable set of elements indexed by key, where each element is
 * itself a one-entry context. Merging folds the right-hand context into the left, one element at a
 * time.
 */
package app.coroutines.context

interface CoroutineContext {
    interface Element : CoroutineContext {
        val key: Key<*>

        override operator fun <E : Element> get(key: Key<E>): E? {
            // Keys are compared with equals, and the unchecked cast relies on the matching key's
            // type parameter.
            return if (this.key == key) this as E else null
        }

        override fun minusKey(key: Key<*>): CoroutineContext {
            return if (this.key == key) EmptyContext else this
        }
    }

    interface Key<E : Element>

    operator fun <E : Element> get(key: Key<E>): E?

    fun <R> fold(initial: R, operation: (R, Element) -> R): R
    operator fun plus(context: CoroutineContext): CoroutineContext {
        return if (context !== EmptyContext) {
            context.fold(this) { acc, element ->
                val removed = acc.minusKey(element.key)
                if (removed === EmptyContext) {
                    element
                } else {
                    // The interceptor is always kept as the outermost element
                    val interceptor = removed[ContinuationInterceptorElement.InterceptorKey]
                    if (interceptor == null) {
                        CombinedContext(element, removed)
                    } else {
                        val left = removed.minusKey(ContinuationInterceptorElement.InterceptorKey)
                        // If only the interceptor remains, it simply wraps the new element.
                        if (left === EmptyContext) {
                            CombinedContext(interceptor, element)
                        } else {
                            CombinedContext(interceptor, CombinedContext(element, left))
                        }
                    }
                }
            }
        } else {
            this
        }
    }

    fun minusKey(key: Key<*>): CoroutineContext
}
