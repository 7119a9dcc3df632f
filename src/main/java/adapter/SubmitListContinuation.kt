/*
 * Rebuilds an ItemsAdapter's rows from a list of shopping items, diffs them against a snapshot of
 * the old rows, dispatches the changes and then swaps the new rows into the adapter.
 * ItemsDiffCallback takes row identity and content from the adapter's differ.
 */
package adapter

import adapter.ItemsAdapter.Subheader
import adapter.ItemsAdapter.Subheader.SubheaderType.COMPLETED
import adapter.ItemsAdapter.Subheader.SubheaderType.REMAINING
import androidx.recyclerview.widget.AdapterListUpdateCallback
import androidx.recyclerview.widget.DiffUtil
import de.rensavio.android.ddd.entity.ShoppingItem

class SubmitListContinuation(
    val newItems: List<ShoppingItem>?,
    val items: MutableList<Any>,
    val adapter: ItemsAdapter,
    val oldList: List<Any>
) {
    fun run() {
        // Open items come first under REMAINING and done ones under COMPLETED, and an empty group
        // gets no subheader: three items with one done give Subheader(REMAINING, 2), two items,
        // Subheader(COMPLETED, 1) and one item, while a null list gives no rows.
        val remaining = newItems?.filter { !it.done } ?: emptyList()
        if (remaining.isNotEmpty()) items.add(Subheader(REMAINING, remaining.size))
        items.addAll(remaining)
        val completed = newItems?.filter { it.done } ?: emptyList()
        if (completed.isNotEmpty()) items.add(Subheader(COMPLETED, completed.size))
        items.addAll(completed)

        val callback = ItemsDiffCallback(oldList, items, adapter)
        DiffUtil.calculateDiff(callback).dispatchUpdatesTo(AdapterListUpdateCallback(adapter))
        // The adapter keeps its own list object, which is cleared and refilled after the updates
        // are dispatched.
        adapter.items.run {
            clear()
            addAll(items)
        }
    }

    class ItemsDiffCallback(
        val oldItems: List<Any>,
        val newItemList: List<Any>,
        val adapter: ItemsAdapter
    ) : DiffUtil.Callback() {

        override fun getOldListSize() = oldItems.size

        override fun getNewListSize() = newItemList.size

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return adapter.differ.areItemsTheSame(
                oldItems[oldItemPosition],
                newItemList[newItemPosition]
            )
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return adapter.differ.areContentsTheSame(
                oldItems[oldItemPosition],
                newItemList[newItemPosition]
            )
        }

        override fun getChangePayload(oldItemPosition: Int, newItemPosition: Int): Any? {
            // Both positions are still looked up, but no payload is produced
            oldItems[oldItemPosition]
            newItemList[newItemPosition]
            // A null payload makes changed rows rebind fully through ItemsAdapter's bind without
            // payloads.
            return null
        }
    }
}
