/*
 * Paints a coloured strip behind a row while it is swiped, sized to the distance swiped. super is
 * called last, so ItemTouchHelper draws the row on top of the strip. The drawable is made once per
 * callback, and each frame only changes its bounds.
 */
package touch

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.ColorDrawable
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import de.rensavio.android.ddd.R

/**
 * Swipe-only callback, to either side, that paints the theme's secondary colour behind a row
 * while it is swiped. Dragging is off.
 */
abstract class SwipeToToggleCallback(context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    private val background = ColorDrawable(context.getColor(R.color.secondary))

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ) = false

    override fun onChildDraw(
        c: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        val row = viewHolder.itemView
        // A positive dX is a swipe to the right, so the strip grows from the row's left edge;
        // otherwise it grows in from the right edge. For a row spanning 0..1000 with dX = -120,
        // the bounds run from 880 to 1000.
        if (dX > 0) {
            background.setBounds(row.left, row.top, row.left + dX.toInt(), row.bottom)
        } else {
            background.setBounds(row.right + dX.toInt(), row.top, row.right, row.bottom)
        }
        background.draw(c)
        super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
    }
}
