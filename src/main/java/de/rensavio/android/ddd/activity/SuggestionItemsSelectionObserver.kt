/*
 * Keeps the activity's action mode in step with the selection tracker: a mode starts on the first
 * selection, is refreshed while items stay selected, and is finished once the selection empties.
 */
package de.rensavio.android.ddd.activity

import androidx.recyclerview.selection.SelectionTracker

internal class SuggestionItemsSelectionObserver (private val activity: SuggestionItemsActivity) : SelectionTracker.SelectionObserver<Long>() {

    override fun onSelectionChanged() {
        with(activity) {
            actionMode?.let { mode ->
                if (selectionTracker.hasSelection()) {
                    mode.invalidate()
                } else {
                    mode.finish()
                }
            } ?: run {
                if (selectionTracker.hasSelection()) {
                    actionMode = startSupportActionMode(actionModeCallback)
                }
            }
        }
    }

    /**
     * A restored selection always starts a new mode, without the hasSelection check.
     */
    override fun onSelectionRestored() = with(activity) {
        actionMode = startSupportActionMode(actionModeCallback)
    }

}
