/*
 * Looks up Throwable.addSuppressed by reflection once, when the holder object is first used, and
 * calls it to attach one exception to another; if the lookup finds nothing, nothing is attached.
 */
package util.suppress

import java.lang.reflect.Method

open class SuppressionHelper {
    object SuppressedMethodHolder {
        @JvmField
        val addSuppressedMethod: Method?

        init {
            val throwableMethods = Throwable::class.java.methods
            addSuppressedMethod = throwableMethods
                .firstOrNull {
                    // Matches only the overload that takes a single Throwable.
                    it.name == "addSuppressed" &&
                        it.parameterTypes.let { params ->
                            params.size == 1 && params[0] == Throwable::class.java
                        }
                }
            throwableMethods.firstOrNull { it.name == "getSuppressed" }
        }
    }

    open fun addSuppressed(cause: Throwable, exception: Throwable) {
        val method: Method? = SuppressedMethodHolder.addSuppressedMethod
        // When the lookup returned null, the invoke is skipped without any error.
        method?.invoke(cause, exception)
    }

    open fun newStrategy(): SuppressStrategy = DefaultSuppressStrategy()
}
