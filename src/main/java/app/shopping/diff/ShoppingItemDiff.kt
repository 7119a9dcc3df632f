/*
 * Compares a mixed list of subheaders and shopping items for DiffUtil. Subheaders match by type
 * and change when their count changes. Shopping items match by id and done state. Any pair of
 * different kinds counts as different rows.
 */
package app.shopping.diff

import adapter.ItemsAdapter
import androidx.recyclerview.widget.DiffUtil
import de.rensavio.android.ddd.entity.ShoppingItem

class ShoppingItemDiff(
    @JvmField val adapter: ItemsAdapter
): DiffUtil.ItemCallback<Any>() {

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        return if (oldItem is ItemsAdapter.Subheader && newItem is ItemsAdapter.Subheader) {
            oldItem.count == newItem.count
        } else if (oldItem is ShoppingItem && newItem is ShoppingItem) {
            // Changing whether rows can be dragged marks every shopping item as changed, forcing
            // all of them to rebind their drag handles.
            adapter.dropEnabled == adapter.canDropOver &&
                oldItem.name == newItem.name &&
                oldItem.quantity == newItem.quantity &&
                oldItem.unit == newItem.unit
        } else false
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        return if (oldItem is ItemsAdapter.Subheader && newItem is ItemsAdapter.Subheader) {
            oldItem.type == newItem.type
        } else if (oldItem is ShoppingItem && newItem is ShoppingItem) {
            // Because done is part of identity, toggling an item is reported as a removal plus an
            // insertion rather than as an in-place change.
            oldItem.id == newItem.id && oldItem.done == newItem.done
        } else false
    }
}
