package de.rensavio.android.ddd.activity

import android.view.MenuItem

import androidx.appcompat.view.menu.f

import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

import de.rensavio.android.ddd.R

import dialog.InputDialogFragment

internal class SuggestionItemsActionModeCallback (private val activity: SuggestionItemsActivity) : l.a.a {

    override fun b(mode: l.a, menu: f): Boolean {
        with(activity) {
            val selectedItemCount = selectionTracker.g().size()
            mode.o(getString(R.string.selected, selectedItemCount))
            // Edit stays visible only with exactly one selection, matching the single first()
            // lookup in a.
            menu.findItem(R.id.menu_edit).isVisible = selectedItemCount == 1
        }
        return false
    }

    override fun d(mode: l.a, menu: f): Boolean {
        with(activity) {
            // The k call here pairs with e(this, suggestionsObserver.value) in c when the mode
            // ends.
            suggestionViewModel.items.k(this@with)
            with(binding.fab as ExtendedFloatingActionButton) {
                e(L)
            }
        }
        mode.f().inflate(R.menu.context_menu_suggestion_items, menu)
        return true
    }

    override fun a(mode: l.a, item: MenuItem): Boolean {
        with(activity) {
            when (item.itemId) {
                R.id.menu_delete -> {
                    // The ids are copied into a list before selectionTracker.c() runs on the next
                    // line.
                    val ids = selectionTracker.g().toList()
                    suggestionViewModel.deleteItems(ids)
                    selectionTracker.c()
                }
                R.id.menu_edit -> {
                    // first() throws on an empty selection; this relies on menu_edit being shown
                    // only for one selected item.
                    val position = adapter.positionOf(selectionTracker.g().first())
                    val item = adapter.itemAt(position)
                    InputDialogFragment.newInstance(item.name, item, R.string.name_of_suggestion, R.string.btn_apply)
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
            suggestionViewModel.items.e(this, suggestionsObserver.value)
            with(binding.fab as ExtendedFloatingActionButton) {
                e(K)
            }
        }
    }
}
