package de.rensavio.android.ddd.activity

import android.view.Menu
import android.view.MenuItem

import androidx.appcompat.view.ActionMode
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import de.rensavio.android.ddd.R

import app.ui2.TextInputSheet

import app.quantity.parsing.AppPreferences

internal class ListsActionModeCallback(private val activity: ListsActivity) : ActionMode.Callback {

    /**
     * Edit is shown only for exactly one selected list, since the edit branch in
     * onActionItemClicked reads just the first selected id.
     */
    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        with(activity) {
            val selectedItemCount = selectionTracker.selection.size()
            mode.title = getString(R.string.selected, selectedItemCount)
            menu.findItem(R.id.menu_edit).isVisible = selectedItemCount == 1
        }
        return false
    }

    /**
     * The removeObservers call here pairs with the observe call in onDestroyActionMode; refresh is
     * disabled here and restored there from AppPreferences, not simply re-enabled.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        with(activity) {
            viewModel.shoppingLists.removeObservers(this@with)
            (binding.swipeRefreshLayout as SwipeRefreshLayout).isEnabled = false
            with(binding.fab as ExtendedFloatingActionButton) {
                hide()
            }
        }
        mode.menuInflater.inflate(R.menu.context_menu_lists, menu)
        return true
    }

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        with(activity) {
            when (item.itemId) {
                R.id.menu_delete -> {
                    // The ids are copied into a list before clearSelection() runs on the next
                    // line.
                    val ids = selectionTracker.selection.toList()
                    viewModel.deleteLists(ids)
                    selectionTracker.clearSelection()
                }
                R.id.menu_edit -> {
                    // first() throws on an empty selection; this relies on menu_edit being visible
                    // only with one selected id, as set in onPrepareActionMode.
                    val list = adapter.currentList[adapter.findPosition(selectionTracker.selection.first())]
                    TextInputSheet.newInstance(list.name, list, R.string.name_of_list, R.string.btn_apply)
                        .show(supportFragmentManager, TextInputSheet.TAG)
                }
            }
        }
        return true
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        with(activity) {
            actionMode = null
            selectionTracker.clearSelection()
            viewModel.shoppingLists.observe(this, listObserver)
            (binding.swipeRefreshLayout as SwipeRefreshLayout).isEnabled = AppPreferences.isOnline(this)
            with(binding.fab as ExtendedFloatingActionButton) {
                show()
            }
        }
    }
}
