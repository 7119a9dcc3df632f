/*
 * Subtype of Function0 returning T; same shape as ProducerFunction.
 */
package cells

interface SupplierFunction<T> : Function0<T>
