/*
 * Subtype of Function1 from P to R; same shape as MapperFunction.
 */
package cells

interface TransformFunction<P, R> : Function1<P, R>
