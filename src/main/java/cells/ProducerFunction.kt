/*
 * Subtype of Function0 returning T, adding no members.
 */
package cells

interface ProducerFunction<T> : Function0<T>
