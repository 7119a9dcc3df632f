/*
 * Listens on the items RecyclerView: for each ACTION_DOWN it finds the row under the finger,
 * checks that it is an item row whose handle shows and which can be dragged, and calls startDrag
 * when the touch point lies inside the handle's bounds.
 */
package de.rensavio.android.ddd.activity

import adapter.ItemsAdapter
import android.graphics.Rect
import android.view.MotionEvent
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView

/**
 * Starts a drag through [startDrag] when a finger goes down on the drag handle of a row that can
 * be dragged. The touch itself is never consumed.
 */
internal class ItemDragStarter(private val startDrag: (RecyclerView.ViewHolder) -> Unit) :
    RecyclerView.SimpleOnItemTouchListener() {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        if (e.actionMasked != MotionEvent.ACTION_DOWN) return false
        val child = rv.findChildViewUnder(e.x, e.y) ?: return false
        val holder = rv.getChildViewHolder(child) as? ItemsAdapter.ItemViewHolder ?: return false
        val handle = holder.binding.dragHandleImageView
        if (!handle.isVisible || !holder.canDrag()) return false
        val bounds = Rect()
        // getDrawingRect gives the handle's bounds in its own coordinates, and the offset turns
        // them into the RecyclerView's, the space e.x and e.y use; for example, a 48-pixel handle
        // at 16, 0 in a row at top 200 becomes 16, 200 to 64, 248.
        handle.getDrawingRect(bounds)
        rv.offsetDescendantRectToMyCoords(handle, bounds)
        if (bounds.contains(e.x.toInt(), e.y.toInt())) startDrag(holder)
        return false
    }
}
