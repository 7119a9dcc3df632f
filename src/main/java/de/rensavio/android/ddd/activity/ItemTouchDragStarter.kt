package de.rensavio.android.ddd.activity

import androidx.recyclerview.widget.RecyclerView

internal class ItemTouchDragStarter(private val activity: ItemsActivity) :
            (RecyclerView.ViewHolder) -> Unit {

        // ItemTouchHelper.startDrag checks that the callback allows dragging and that the holder
        // belongs to the helper's RecyclerView before the drag starts.
        override fun invoke(viewHolder: RecyclerView.ViewHolder) {
            activity.itemTouchHelper.value.startDrag(viewHolder)
        }
}
