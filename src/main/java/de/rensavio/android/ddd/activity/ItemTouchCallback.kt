/*
 * Reorders shopping items by drag in the activity's adapter and persists the move once the drag
 * ends. onSelectedChanged records the start position and marks the adapter as dragging. Each
 * onMove shifts the adapter's list in place so the row follows the finger. clearView compares the
 * drop position with the start, picks the neighbouring item and launches a view model move in the
 * activity's lifecycle scope. dragFromPosition and the adapter's isDragging flag are the shared
 * state, and resetDragState clears both when the move completes or the drop is rejected.
 */
package de.rensavio.android.ddd.activity

import adapter.ItemsAdapter
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import de.rensavio.android.ddd.entity.ShoppingItem
import java.util.Collections
import kotlinx.coroutines.launch
import touch.BaseItemTouchCallback

internal class ItemTouchCallback(private val activity: ItemsActivity) : BaseItemTouchCallback() {

    /**
     * Adapter position where the current drag started, or NO_POSITION when no drag is in progress.
     */
    private var dragFromPosition = RecyclerView.NO_POSITION

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        activity.apply {
            val fromPosition = viewHolder.bindingAdapterPosition
            val toPosition = target.bindingAdapterPosition
            val items = adapter.items
            // Adjacent swaps bubble the item one step at a time. A move from 2 to 5 swaps (2,3),
            // (3,4) and (4,5), so the item lands at 5 and the rows that were at 3 to 5 shift up by
            // one.
            if (fromPosition < toPosition) {
                for (i in fromPosition until toPosition) {
                    Collections.swap(items, i, i + 1)
                }
            } else if (fromPosition > toPosition) {
                for (i in fromPosition downTo toPosition + 1) {
                    Collections.swap(items, i, i - 1)
                }
            }
            // A single move is notified, matching the net effect of the swaps above.
            adapter.notifyItemMoved(fromPosition, toPosition)
        }
        // Returning true tells ItemTouchHelper the move has been applied to the adapter.
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG &&
            viewHolder is ItemsAdapter.ItemViewHolder
        ) {
            activity.adapter.isDragging = true
            dragFromPosition = viewHolder.bindingAdapterPosition
            viewHolder.binding.card.setDragged(true)
        }
    }

    override fun canDropOver(
        recyclerView: RecyclerView,
        current: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean {
        // Subheader rows and item rows that report they cannot be dragged are never accepted as
        // drop targets.
        return target is ItemsAdapter.ItemViewHolder && target.canDrag()
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        val holder = viewHolder as? ItemsAdapter.ItemViewHolder ?: return
        holder.binding.card.setDragged(false)

        val viewHolderPos = holder.bindingAdapterPosition
        // A drop back at the start position, or a holder no longer bound, counts as no move. The
        // else branch then resubmits the view model's filtered list, replacing the adapter's
        // swapped order.
        if (dragFromPosition != viewHolderPos && viewHolderPos != RecyclerView.NO_POSITION) {
            activity.apply {
                // The dropped item is reordered against the neighbour it was dropped next to.
                val firstItem =
                    adapter.itemAt(viewHolderPos) ?: run {
                        resetDragState()
                        return
                    }
                if (firstItem !is ShoppingItem) {
                    resetDragState()
                    return
                }

                // If the item moved down, for example from 2 to 5, the neighbour is the row above
                // at 4. If it moved up, the neighbour is the row below.
                val secondItem =
                    if (dragFromPosition < viewHolderPos) {
                        adapter.itemAt(viewHolderPos - 1)
                            ?: run {
                                resetDragState()
                                return
                            }
                    } else {
                        adapter.itemAt(viewHolderPos + 1)
                            ?: run {
                                resetDragState()
                                return
                            }
                    }

                if (secondItem !is ShoppingItem) {
                    resetDragState()
                    return
                }

                // invokeOnCompletion runs on success, failure or cancellation, so isDragging stays
                // set until the move has finished.
                lifecycleScope.launch { dragAndDrop(firstItem, secondItem) }
                    .invokeOnCompletion { resetDragState() }
            }
        } else {
            resetDragState()
            activity.submitList(activity, activity.itemsViewModel.filteredItems.value ?: emptyList())
        }
    }

    fun resetDragState() {
        dragFromPosition = RecyclerView.NO_POSITION
        activity.adapter.isDragging = false
    }

    /**
     * Passes the dragged item with its own stored position and the neighbour's stored position.
     * The adapter's already swapped list is not sent to the view model.
     */
    private suspend fun dragAndDrop(firstItem: ShoppingItem, secondItem: ShoppingItem) {
        activity.itemsViewModel.moveItem(
            firstItem,
            firstItem.position,
            secondItem.position,
        )
    }
}
