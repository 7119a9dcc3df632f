package runtime

/**
 * A function type that also reports its parameter count through arity.
 */
interface FunctionBase<out R> : Function<R> {
    /**
     * Returns the arity of this function.
     */
    val arity: Int
}
