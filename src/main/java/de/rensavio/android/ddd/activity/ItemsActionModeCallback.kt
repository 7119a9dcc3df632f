package de.rensavio.android.ddd.activity

import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import androidx.appcompat.view.ActionMode
import com.google.android.material.floatingactionbutton.FloatingActionButton
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.entity.ShoppingItem
import dialogs.EditReminderYesNoDialogFragment
import dialogs.ItemsMoveToFragment
import dialogs.QuickReminderYesNoDialogFragment
import settings.SettingsUtils

internal class ItemsActionModeCallback(private val activity: ItemsActivity) :
            ActionMode.Callback {

        /**
         * Always returns true, even for unknown items, so every click in this mode counts as
         * handled.
         */
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
            activity.apply {
                when (item.itemId) {
                    R.id.menu_delete -> {
                        // toList copies the selection into a new list before c() is called on the
                        // tracker.
                        viewModel.deleteItems(
                            shoppingListId,
                            selectionTracker.selection.toList(),
                        )
                        selectionTracker.c()
                    }
                    R.id.menu_edit -> {
                        // first() throws on an empty selection; onPrepareActionMode shows this
                        // entry only when exactly one item is selected.
                        val id = selectionTracker.selection.first()
                        val position = adapter.positionOf(id)
                        (adapter.itemAt(position) as ShoppingItem?)?.let {
                            if (SettingsUtils.useQuickEditDialog(this)) {
                                QuickReminderYesNoDialogFragment.newInstance(
                                    it,
                                    false,
                                )
                                    .show(supportFragmentManager, "e")
                            } else {
                                EditReminderYesNoDialogFragment.newInstance(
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
                        val fragment = ItemsMoveToFragment()
                        val extras = Bundle()
                        // The current list is excluded so items are not offered a move into the
                        // list they already belong to.
                        extras.putLongArray(
                            "de.rensavio.android.ddd.extra.EXCLUDED_IDS",
                            longArrayOf(shoppingListId),
                        )
                        fragment.arguments = extras
                        fragment.show(supportFragmentManager, "e")
                    }
                }
            }
            return true
        }

        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
            activity.apply {
                // Stop receiving item updates while the action mode is shown.
                viewModel.items.removeObservers(this)

                // The search action view is collapsed so it is not left expanded while the action
                // mode is open.
                binding.bottomNavigation.menu.findItem(R.id.menu_search).collapseActionView()

                binding.bottomAppBar.behavior.t(binding.bottomAppBar)
                binding.fab.h(null, true)

                mode.menuInflater.inflate(R.menu.context_menu_items, menu)
                // Returning true lets the action mode start; false would abort it.
                return true
            }
        }

        /**
         * This runs again whenever the mode is invalidated, so the title count and the edit entry
         * follow the current selection.
         */
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            activity.apply {
                val selectionCount = selectionTracker.selection.size()
                mode.o(getString(R.string.selected, selectionCount))
                val menuItem = menu.findItem(R.id.menu_edit)
                menuItem.isVisible = selectionCount == 1
            }
            return false
        }

        /**
         * This undoes onCreateActionMode: observation resumes with the same observer instance, and
         * the bottom bar and fab are shown again.
         */
        override fun onDestroyActionMode(mode: ActionMode) {
            activity.apply {
                // Cleared so ItemsScrollListener and SelectionChangeObserver treat the mode as
                // ended.
                actionMode = null
                selectionTracker.c()
                viewModel.items.observe(this, itemsObserver.value)

                // SelectionChangeObserver.d sets the bar to GONE, so it is made visible again
                // here.
                if (binding.bottomAppBar.visibility == View.GONE) {
                    binding.bottomAppBar.visibility = View.VISIBLE
                }
                binding.fab.n(FabVisibilityListener(this), true)
            }
        }

        private class FabVisibilityListener(private val activity: ItemsActivity) :
            FloatingActionButton.OnVisibilityChangedListener() {

            override fun b(fab: FloatingActionButton) {
                activity.binding.bottomAppBar.behavior.u(activity.binding.bottomAppBar)
            }
        }
}
