/*
 * Handles a tap on a list row by adapter position. Taps are ignored while any selection exists or
 * while the swipe-to-dismiss preference is on. Otherwise a subheader tap smooth-scrolls to that
 * header, and a shopping item tap asks the view model to toggle the item by its id.
 */
package de.rensavio.android.ddd.activity

import adapter.ItemsAdapter
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.entity.ShoppingItem
import app.quantity.parsing.AppPreferences

internal class ItemClickListener(private val activity: ItemsActivity) : (Int) -> Unit {

    override fun invoke(position: Int) {
        activity.apply {
            if (selectionTracker.hasSelection()) {
                return
            }
            if (AppPreferences.getPreferences(this)
                    .getBoolean(getString(R.string.pref_key_swipe_to_dismiss_activated), false)
            ) {
                return
            }
            // Any other model type, including null from itemAt, matches neither branch and has no
            // effect.
            when (val model = adapter.itemAt(position)) {
                is ItemsAdapter.Subheader -> {
                    val layoutManager = linearLayoutManager.value
                    val scrollListener = itemsGroupHeaderScrollListener.value
                    scrollListener.targetPosition = position
                    layoutManager.startSmoothScroll(scrollListener)
                }
                is ShoppingItem -> {
                    itemsViewModel.toggleItem(model.id)
                }
            }
        }
    }
}
