/*
 * Selection rules for ItemsAdapter: the key check rejects NO_ID, and the position check admits
 * only rows whose adapter entry is a ShoppingItem.
 */
package selection

import adapter.ItemsAdapter
import androidx.recyclerview.selection.SelectionTracker
import androidx.recyclerview.widget.RecyclerView
import de.rensavio.android.ddd.entity.ShoppingItem

/** Any number of items can be selected, but no subheader. */
class ItemsSelectionPredicate(private val adapter: ItemsAdapter) :
    SelectionTracker.SelectionPredicate<Long>() {

    override fun canSetStateForKey(key: Long, nextState: Boolean) = key != RecyclerView.NO_ID

    /**
     * A subheader position fails this is-check, so it cannot be selected.
     */
    override fun canSetStateAtPosition(position: Int, nextState: Boolean) =
        adapter.itemAt(position) is ShoppingItem

    override fun canSelectMultiple() = true
}
