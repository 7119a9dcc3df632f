/*
 * Base class for lambdas that fixes the arity at construction and makes both arity and toString
 * final.
 */
package runtime

import java.io.Serializable
import kotlin.jvm.internal.FunctionBase
import kotlin.jvm.internal.Reflection

abstract class Lambda<out R>(final override val arity: Int) : FunctionBase<R>, Serializable {
    final override fun toString(): String = Reflection.renderLambdaToString(this)
}
