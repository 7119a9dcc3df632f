package de.rensavio.android.ddd.activity

import android.view.MenuItem

import androidx.appcompat.view.menu.f
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import de.rensavio.android.ddd.R

import dialog.InputDialogFragment

import model.ShoppingList

import app.quantity.parsing.AppPreferences

internal class ListsActionModeCallback(private val activity: ListsActivity) : l.a.a {

    /**
     * Edit is shown only for exactly one selected list, since the edit branch in a reads just the
     * first selected id.
     */
    override fun b(mode: l.a, menu: f): Boolean {
        with(activity) {
            val selectedItemCount = selectionTracker.g().size()
            mode.o(getString(R.string.selected, selectedItemCount))
            menu.findItem(R.id.menu_edit).isVisible = selectedItemCount == 1
        }
        return false
    }

    /**
     * The k call here pairs with the e call in c; refresh is disabled here and restored in c from
     * AppPreferences, not simply re-enabled.
     */
    override fun d(mode: l.a, menu: f): Boolean {
        with(activity) {
            viewModel.lists.k(this@with)
            (binding.swipeRefresh as SwipeRefreshLayout).isEnabled = false
            with(binding.fab as ExtendedFloatingActionButton) {
                e(L)
            }
        }
        mode.f().inflate(R.menu.context_menu_lists, menu)
        return true
    }

    override fun a(mode: l.a, item: MenuItem): Boolean {
        with(activity) {
            when (item.itemId) {
                R.id.menu_delete -> {
                    // The ids are copied into a list before selectionTracker.c() runs on the next
                    // line.
                    val ids = selectionTracker.g().toList()
                    viewModel.deleteLists(ids)
                    selectionTracker.c()
                }
                R.id.menu_edit -> {
                    // first() throws on an empty selection; this relies on menu_edit being visible
                    // only with one selected id, as set in b.
                    val list = adapter.q(adapter.positionOf(selectionTracker.g().first())) as ShoppingList
                    InputDialogFragment.newInstance(list.name, list, R.string.name_of_list, R.string.btn_apply)
                        .h0(G(), "h")
                }
            }
        }
        return true
    }

    override fun c(mode: l.a) {
        with(activity) {
            actionMode = null
            selectionTracker.c()
            viewModel.lists.e(this, listObserver.value)
            (binding.swipeRefresh as SwipeRefreshLayout).isEnabled = AppPreferences.isRefreshEnabled(this)
            with(binding.fab as ExtendedFloatingActionButton) {
                e(K)
            }
        }
    }
}
