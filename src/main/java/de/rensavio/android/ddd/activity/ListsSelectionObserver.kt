package de.rensavio.android.ddd.activity

import androidx.recyclerview.selection.SelectionTracker

internal class ListsSelectionObserver(private val activity: ListsActivity) :
    SelectionTracker.SelectionObserver<Long>() {

    override fun onSelectionChanged() {
        with(activity) {
            // With no action mode yet, one is started only when a selection exists; an existing
            // mode is invalidated or finished instead.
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

    override fun onSelectionRestored() = with(activity) {
        actionMode = startSupportActionMode(actionModeCallback)
    }

}
