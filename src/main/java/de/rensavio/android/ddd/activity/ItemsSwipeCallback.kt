package de.rensavio.android.ddd.activity

import adapter.ItemsAdapter

import android.content.Context
import android.view.ViewConfiguration

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import de.rensavio.android.ddd.entity.ShoppingItem

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import touch.SwipeToToggleCallback

internal class ItemsSwipeCallback(private val activity: ItemsActivity, context: Context) :
    SwipeToToggleCallback(context) {

    /**
     * Each call starts a fresh job in longPressJob; onSelectedChanged cancels it when actionState
     * is a swipe, so a new gesture stops the pending return to normal mode.
     */
    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        activity.adapter.isSwiping = false
        // back to normal mode once the long-press timeout has passed
        activity.longPressJob = activity.lifecycleScope.launch {
            delay(ViewConfiguration.getLongPressTimeout().toLong())
            activity.adapter.active = true
            activity.submitList(activity, activity.itemsViewModel.filteredItems.value)
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            activity.longPressJob?.cancel(null)
            activity.adapter.active = false
            activity.adapter.isSwiping = true
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        activity.adapter.isSwiping = false
        // The cast is to a nullable type, so a null from itemAt for this position skips the toggle
        // instead of throwing.
        val item = activity.adapter.itemAt(viewHolder.bindingAdapterPosition) as ShoppingItem?
        if (item != null) {
            with(activity) {
                itemsViewModel.toggleItem(item.id)
            }
        }
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Header rows always get 0; other rows get 0 while a selection exists and the default
        // swipe directions otherwise.
        if (viewHolder is ItemsAdapter.SubheaderViewHolder) {
            return 0
        }
        return if (activity.selectionTracker.hasSelection()) 0 else super.getSwipeDirs(recyclerView, viewHolder)
    }
}
