/*
 * Declares one creation method per cell kind in Cells, plus BufferedCell and BoundCell;
 * initializers and transforms arrive as untyped Function0 and Function1 values.
 */
package cells

interface CellFactory {
    fun createLazy(initializer: Function0<*>): Cells.LazyCell

    fun createValue(): Cells.ValueCell

    fun createState(): Cells.StateCell

    fun createMapped(transform: Function1<*, *>): Cells.MappedCell

    fun createOnce(initializer: Function0<*>): Cells.OnceCell

    fun createBuffered(initializer: Function0<*>): BufferedCell

    fun createTransform(transform: Function1<*, *>): Cells.TransformCell

    fun createFor(listener: CellListener, provider: CellProvider): BoundCell
}
