package de.rensavio.android.ddd.activity

import adapter.ItemsAdapter

import android.content.Context
import android.view.ViewConfiguration

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import de.rensavio.android.ddd.entity.ShoppingItem

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import touch.SwipeToToggleCallback

internal class ItemsSwipeCallback(private val activity: ItemsActivity, context: Context) :
    SwipeToToggleCallback(context) {

    /**
     * Each call starts a fresh job in longPressJob; i cancels it when actionState is 1, so a new
     * gesture stops the pending return to normal mode.
     */
    override fun b(recyclerView: RecyclerView, viewHolder: RecyclerView.c0) {
        super.b(recyclerView, viewHolder)
        activity.adapter.isFragmentDestroyed = false
        // back to normal mode once the long-press timeout has passed
        activity.longPressJob = activity.lifecycleScope.launch {
            delay(ViewConfiguration.getLongPressTimeout().toLong())
            activity.adapter.isNormalMode = true
            activity.submitList(activity.listViewModel.items.d())
        }
    }

    override fun i(viewHolder: RecyclerView.c0?, actionState: Int) {
        if (actionState == 1) {
            activity.longPressJob?.cancel(null)
            activity.adapter.isNormalMode = false
            activity.adapter.isFragmentDestroyed = true
        }
    }

    override fun j(viewHolder: RecyclerView.c0) {
        activity.adapter.isFragmentDestroyed = false
        // The cast is to a nullable type, so a null from q for this position skips the toggle
        // instead of throwing.
        val item = activity.adapter.q(viewHolder.d()) as ShoppingItem?
        if (item != null) {
            with(activity) {
                listViewModel.toggleItem(item.id)
            }
        }
    }

    override fun k(recyclerView: RecyclerView, viewHolder: RecyclerView.c0): Int {
        // Header rows always get 0; other rows get 0 while h() is true and c otherwise.
        if (viewHolder is ItemsAdapter.HeaderViewHolder) {
            return 0
        }
        return if (activity.selectionTracker.h()) 0 else c
    }
}
