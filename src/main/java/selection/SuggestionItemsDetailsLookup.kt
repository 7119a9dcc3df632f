/*
 * Selection lookup for the suggestion items list: it finds the child view under the touch point
 * and reports that row's bound position and its adapter item id.
 */
package selection

import android.view.MotionEvent
import androidx.recyclerview.selection.ItemDetailsLookup
import androidx.recyclerview.widget.RecyclerView

/** The row under a touch on the suggestion items screen. */
class SuggestionItemsDetailsLookup(private val recyclerView: RecyclerView) : ItemDetailsLookup<Long>() {

    override fun getItemDetails(e: MotionEvent): ItemDetails<Long>? {
        val view = recyclerView.findChildViewUnder(e.x, e.y) ?: return null
        val position = recyclerView.getChildViewHolder(view).bindingAdapterPosition
        if (position == RecyclerView.NO_POSITION) return null
        // A missing adapter or an id of NO_ID gives null, so the touch selects nothing.
        val key = recyclerView.adapter?.getItemId(position)?.takeIf { it != RecyclerView.NO_ID }
            ?: return null
        return object : ItemDetails<Long>() {
            override fun getPosition() = position

            override fun getSelectionKey() = key
        }
    }
}
