/*
 * Runs the contextual action bar for selected suggestions. While the mode is open, the suggestions
 * observer is detached and the FAB is hidden; both come back when the mode ends. The title shows
 * the selection count. Delete removes every selected id through the view model, and edit opens a
 * text sheet for the single selected suggestion. The selection observer starts and finishes this
 * mode.
 */
package de.rensavio.android.ddd.activity

import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.view.ActionMode

import app.ui2.TextInputSheet
import app.viewmodel.delete

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import de.rensavio.android.ddd.R

internal class SuggestionItemsActionModeCallback (private val activity: SuggestionItemsActivity) : ActionMode.Callback {

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        with(activity) {
            val selectedItemCount = selectionTracker.selection.size()
            mode.title = getString(R.string.selected, selectedItemCount)
            // Edit stays visible only with exactly one selection, matching the single first()
            // lookup in onActionItemClicked.
            menu.findItem(R.id.menu_edit).isVisible = selectedItemCount == 1
        }
        return false
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        with(activity) {
            // Removing the observers here pairs with observing again in onDestroyActionMode when
            // the mode ends.
            suggestionViewModel.suggestions.removeObservers(this@with)
            with(binding.fab as ExtendedFloatingActionButton) {
                hide()
            }
        }
        mode.menuInflater.inflate(R.menu.context_menu_suggestion_items, menu)
        // Returning true lets the mode be shown; false would cancel it.
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        with(activity) {
            when (item.itemId) {
                R.id.menu_delete -> {
                    // The ids are copied into a list before clearSelection() runs on the next
                    // line.
                    val ids = selectionTracker.selection.toList()
                    suggestionViewModel.delete(ids)
                    selectionTracker.clearSelection()
                }
                R.id.menu_edit -> {
                    // findPosition maps the selected stable id back to an adapter position for
                    // getSuggestionItem.
                    val position = adapter.findPosition(selectionTracker.selection.first())
                    val item = adapter.getSuggestionItem(position)
                    TextInputSheet.newInstance(item.name, item, R.string.name_of_suggestion, R.string.btn_apply)
                        .show(supportFragmentManager, "h")
                }
            }
        }
        // Every click, whatever its id, is reported as handled.
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        with(activity) {
            // With actionMode null, the selection observer starts a fresh mode on the next
            // selection.
            actionMode = null
            // This clears any selection still left when the user closes the mode, rather than the
            // mode ending because the selection emptied.
            selectionTracker.clearSelection()
            suggestionViewModel.suggestions.observe(this, listObserver)
            with(binding.fab as ExtendedFloatingActionButton) {
                show()
            }
        }
    }
}
