/*
 * The empty context: lookups find nothing, fold returns the initial value unchanged, adding a
 * context returns that context, and removing a key changes nothing.
 */
package app.coroutines.context

import java.io.Serializable
import kotlin.coroutines.CoroutineContext

object EmptyContext : CoroutineContext, Serializable {
    /**
     * Keeps a single instance after deserialization.
     */
    private fun readResolve(): Any = EmptyContext

    override fun <E : CoroutineContext.Element> get(key: CoroutineContext.Key<E>): E? = null
    override fun <R> fold(initial: R, operation: (R, CoroutineContext.Element) -> R): R = initial
    override fun plus(context: CoroutineContext): CoroutineContext = context
    override fun minusKey(key: CoroutineContext.Key<*>): CoroutineContext = this
    override fun hashCode(): Int = 0
    override fun toString(): String = "EmptyCoroutineContext"
}
