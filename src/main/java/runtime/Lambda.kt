package runtime

import java.io.Serializable

/**
 * Arity is fixed at construction. Subclasses cannot override it or toString.
 */
abstract class Lambda<out R>(final override val arity: Int) : FunctionBase<R>, Serializable {
    final override fun toString(): String = Reflection.factory.renderLambdaToString(this)
}
