/*
 * Lets the selection tracker pick any number of suggestion rows, and refuses only positions
 * outside the adapter's current range, such as -1 or itemCount.
 */
package selection

import adapter.SelectableSuggestionAdapter
import androidx.recyclerview.selection.SelectionTracker

/** Any number of suggestions can be selected. */
class SuggestionItemsPredicate(private val adapter: SelectableSuggestionAdapter) :
    SelectionTracker.SelectionPredicate<Long>() {

    override fun canSetStateForKey(key: Long, nextState: Boolean) = true

    override fun canSetStateAtPosition(position: Int, nextState: Boolean) =
        position in 0 until adapter.itemCount

    override fun canSelectMultiple() = true
}
