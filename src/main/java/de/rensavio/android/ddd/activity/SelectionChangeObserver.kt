/*
 * Opens, refreshes or closes the activity's action mode as the selection changes. The first
 * selection starts the mode, later changes invalidate it so its title and menu are recomputed, and
 * an emptied selection finishes it. After a restore, the mode is started directly and the bottom
 * bar is hidden.
 */
package de.rensavio.android.ddd.activity

import android.view.View
import androidx.recyclerview.selection.SelectionTracker

internal class SelectionChangeObserver(private val activity: ItemsActivity) :
    SelectionTracker.SelectionObserver<Long>() {

    override fun onSelectionChanged() {
        activity.apply {
            // While a mode is open, selection changes invalidate or finish it and never open a
            // second mode.
            actionMode?.let {
                if (selectionTracker.hasSelection()) {
                    it.invalidate()
                } else {
                    it.finish()
                }
                return
            }
            if (selectionTracker.hasSelection()) {
                actionMode = startSupportActionMode(actionModeCallback)
            }
        }
    }

    override fun onSelectionRestored() {
        activity.apply {
            actionMode = startSupportActionMode(actionModeCallback)
            binding.bottomAppBar.visibility = View.GONE
        }
    }
}
