/*
 * Rebuilds the suggestion-lists adapter from observed data, mapping each list to an adapter
 * position. It inserts a header slot before the first predefined and the first personal entry,
 * then toggles the empty-text view.
 */
package app.ui

import android.view.View
import de.rensavio.android.ddd.activity.SuggestionListsActivity
import de.rensavio.android.ddd.entity.SuggestionList
import util.InputUtils

class SuggestionListsObserver(
    private val activity: SuggestionListsActivity
) : (List<SuggestionList>?) -> Unit {

    override fun invoke(value: List<SuggestionList>?) {
        val adapter = activity.adapter.value
        val lists = adapter.lists

        // The map and header positions are reset before each rebuild. A value of -1 means that
        // group has no header.
        lists.clear()
        adapter.predefinedHeaderPosition = -1
        adapter.personalHeaderPosition = -1

        // Each group gets a header slot before its first entry
        var position = 0
        value?.forEach { item ->
            if (item.predefined) {
                if (adapter.predefinedHeaderPosition == -1) {
                    adapter.predefinedHeaderPosition = position
                    position++
                }
            } else if (adapter.personalHeaderPosition == -1) {
                adapter.personalHeaderPosition = position
                position++
            }
            // For example, a predefined A followed by a personal B gives a header at 0, A at 1, a
            // header at 2 and B at 3.
            lists.put(position, item)
            position++
        }
        adapter.notifyDataSetChanged()

        val emptyView = activity.binding.emptyTextView
        // The empty text is hidden only when it is visible, and shown on null or empty data only
        // when it is gone. An invisible state is left unchanged.
        when {
            !value.isNullOrEmpty() -> {
                if (emptyView.visibility == View.VISIBLE) {
                    InputUtils.hide(activity.binding.emptyTextView)
                }
            }
            emptyView.visibility == View.GONE -> {
                InputUtils.show(activity.binding.emptyTextView)
            }
        }
    }

}
