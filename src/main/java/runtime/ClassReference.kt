/*
 * Wraps a Java class; equality and hash code use only that class, and the name argument is not
 * stored.
 */
package runtime

class ClassReference(
    override val jClass: Class<*>,
    name: String?
) : ClassContainer {

    override fun equals(other: Any?) =
        other is ClassReference && jClass == other.jClass

    override fun hashCode() = jClass.hashCode()

    override fun toString() = jClass.toString() + " (Kotlin reflection is not available)"
}
