/*
 * Fixes every subclass to vertical drags with no swipe directions. Long-press dragging is off, so
 * a drag starts only when code calls startDrag. onSwiped does nothing because a swipe never
 * happens.
 */
package touch

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Drag-only callback: rows move up and down, and a drag starts only through
 * [ItemTouchHelper.startDrag] (a drag handle), not by a long press. Swiping is off.
 */
abstract class BaseItemTouchCallback : ItemTouchHelper.Callback() {

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) =
        makeMovementFlags(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0)

    override fun isLongPressDragEnabled() = false

    override fun isItemViewSwipeEnabled() = false

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit
}
