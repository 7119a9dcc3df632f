/*
 * Passes zero drag directions and LEFT|RIGHT swipe directions to SimpleCallback. onMove returning
 * false refuses any move, and what a finished swipe does is left to each subclass's onSwiped.
 */
package touch

import android.content.Context
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Base of a swipe-to-delete list: rows are swiped away to either side and never dragged.
 * Subclasses handle the swipe itself.
 */
abstract class SwipeToDeleteCallback(context: Context) :
    ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ) = false
}
