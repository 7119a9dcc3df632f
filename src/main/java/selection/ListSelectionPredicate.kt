/*
 * Selection rules for ShoppingListAdapter: every key is accepted, and a position only when it lies
 * from 0 to itemCount minus 1, so with 5 lists the valid positions are 0 to 4.
 */
package selection

import adapter.ShoppingListAdapter
import androidx.recyclerview.selection.SelectionTracker

/** Any number of lists can be selected. */
class ListSelectionPredicate(private val adapter: ShoppingListAdapter) :
    SelectionTracker.SelectionPredicate<Long>() {

    override fun canSetStateForKey(key: Long, nextState: Boolean) = true

    override fun canSetStateAtPosition(position: Int, nextState: Boolean) =
        position in 0 until adapter.itemCount

    override fun canSelectMultiple() = true
}
