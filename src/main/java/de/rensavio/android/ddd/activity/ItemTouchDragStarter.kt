package de.rensavio.android.ddd.activity

import android.util.Log
import android.view.VelocityTracker
import android.view.View
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

internal class ItemTouchDragStarter(private val activity: ItemsActivity) :
            (RecyclerView.ViewHolder) -> Unit {

        // Runs the checks of ItemTouchHelper.startDrag: the movement flags are made absolute for
        // the layout direction (0x303030 are the relative direction flags) before the drag flags
        // (0xff0000) are tested.
        override fun invoke(viewHolder: RecyclerView.ViewHolder) {
            activity.apply {
                val rv = itemTouchHelper.value
                val recyclerView = rv.r
                var movementFlags = rv.m.c(recyclerView, viewHolder)
                val layoutDirection = recyclerView.layoutDirection
                val relativeFlags = movementFlags and 0x303030
                if (relativeFlags != 0) {
                    var absoluteFlags = movementFlags and relativeFlags.inv()
                    val shiftedFlags: Int
                    if (layoutDirection == View.LAYOUT_DIRECTION_LTR) {
                        // In LTR the relative bits shift two places, for example 0x200000 becomes
                        // 0x080000.
                        shiftedFlags = relativeFlags shr 2
                    } else {
                        // In RTL they first shift one place. Bits that fall outside the relative
                        // mask become absolute, and the rest shift two more: 0x100000 gives
                        // 0x080000, and 0x200000 gives 0x040000.
                        val mirroredFlags = relativeFlags shr 1
                        absoluteFlags = absoluteFlags or (0x303030.inv() and mirroredFlags)
                        shiftedFlags = (mirroredFlags and 0x303030) shr 2
                    }
                    movementFlags = absoluteFlags or shiftedFlags
                }
                // With no drag bit left, the drag is refused and only logged.
                if ((movementFlags and 0xff0000) == 0) {
                    Log.e(
                        "ItemTouchHelper",
                        "Start drag has been called but dragging is not enabled",
                    )

                } else if (viewHolder.a.getParent() !== rv.r) {
                    Log.e(
                        "ItemTouchHelper",
                        "Start drag has been called with a view holder which is not a child of "
                            + "the RecyclerView which is controlled by this ItemTouchHelper.",
                    )
                } else {
                    // Any tracker left from an earlier gesture is recycled before a new one is
                    // obtained.
                    rv.t?.recycle()
                    rv.t = VelocityTracker.obtain()
                    rv.i = 0f
                    rv.h = 0f
                    rv.s(viewHolder, ItemTouchHelper.ACTION_STATE_DRAG)
                }
            }
        }
}
