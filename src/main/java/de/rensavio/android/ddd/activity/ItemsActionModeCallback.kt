/*
 * Drives the contextual action mode shown while list items are selected. Creating the mode
 * detaches the filtered-items observer, collapses search, and hides the bottom bar and FAB. Each
 * prepare pass retitles the mode with the selection count and shows edit only for exactly one
 * item. Menu actions delete the selection, open an edit sheet for the single item, or open a move
 * sheet. Destroying the mode clears the selection, reattaches the observer and shows the FAB, and
 * the bottom bar slides up once the FAB is visible.
 */
package de.rensavio.android.ddd.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.entity.ShoppingItem
import app.quantity.parsing.AppPreferences
import app.ui2.EditItemSheet
import app.ui2.MoveToSheet
import app.ui2.TextInputSheet

internal class ItemsActionModeCallback(private val activity: ItemsActivity) :
            ActionMode.Callback {

        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            activity.apply {
                when (item.itemId) {
                    R.id.menu_delete -> {
                        // toList copies the selection into a new list before clearSelection() is
                        // called on the tracker.
                        itemsViewModel.deleteItems(
                            listId,
                            selectionTracker.selection.toList(),
                        )
                        selectionTracker.clearSelection()
                    }
                    R.id.menu_edit -> {
                        // Edit is visible only when exactly one item is selected, so first() is
                        // that item's id.
                        val id = selectionTracker.selection.first()
                        val position = adapter.findPosition(id)
                        (adapter.itemAt(position) as ShoppingItem?)?.let {
                            // With quantity and unit enabled, the full edit sheet opens. Otherwise
                            // a text input sheet opens, prefilled with the item's name.
                            if (AppPreferences.isQuantityAndUnitActivated(this)) {
                                EditItemSheet.newInstance(
                                    it,
                                    false,
                                )
                                    .show(supportFragmentManager, "e")
                            } else {
                                TextInputSheet.newInstance(
                                    it.name,
                                    it,
                                    R.string.name_of_item,
                                    R.string.btn_apply,
                                )
                                    .show(supportFragmentManager, "h")
                            }
                        }
                    }
                    R.id.menu_move_to -> {
                        val fragment = MoveToSheet()
                        val extras = Bundle()
                        // The current list id is passed under the excluded-ids key.
                        extras.putLongArray(
                            "de.rensavio.android.ddd.extra.EXCLUDED_IDS",
                            longArrayOf(listId),
                        )
                        fragment.arguments = extras
                        fragment.show(supportFragmentManager, "e")
                    }
                }
            }
            // Returns true for every menu id, including ids not handled above.
            return true
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            activity.apply {
                // Stop receiving item updates while the action mode is shown.
                itemsViewModel.filteredItems.removeObservers(this)

                binding.toolbar.menu.findItem(R.id.menu_search).collapseActionView()

                // onDestroyActionMode restores both the bottom bar and the FAB.
                binding.bottomAppBar.behavior.slideDown(binding.bottomAppBar)
                binding.fab.hide()

                mode.menuInflater.inflate(R.menu.context_menu_items, menu)
                return true
            }
        }

        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            activity.apply {
                val selectionCount = selectionTracker.selection.size()
                mode.title = getString(R.string.selected, selectionCount)
                val menuItem = menu.findItem(R.id.menu_edit)
                menuItem.isVisible = selectionCount == 1
            }
            return false
        }

        override fun onDestroyActionMode(mode: ActionMode) {
            activity.apply {
                // Clearing actionMode lets SelectionChangeObserver start a fresh mode on the next
                // selection.
                actionMode = null
                selectionTracker.clearSelection()
                // LiveData delivers its latest value to the new observer, so filtered-list updates
                // that arrived while the mode was open are shown now.
                itemsViewModel.filteredItems.observe(this, itemsObserver.value)

                // onSelectionRestored sets the bar to GONE, so it is made visible again here
                // before the slide-up can show it.
                if (binding.bottomAppBar.visibility == View.GONE) {
                    binding.bottomAppBar.visibility = View.VISIBLE
                }
                binding.fab.show(FabVisibilityListener(this))
            }
        }

        private class FabVisibilityListener(private val activity: ItemsActivity) :
            FloatingActionButton.OnVisibilityChangedListener() {

            override fun onShown(fab: FloatingActionButton) {
                activity.binding.bottomAppBar.behavior.slideUp(activity.binding.bottomAppBar)
            }
        }
}
