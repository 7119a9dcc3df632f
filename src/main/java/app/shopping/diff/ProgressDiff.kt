/*
 * Compares shopping list summaries for DiffUtil. Rows match by id and count as unchanged while
 * name, count and done agree. A change in count or done comes with a Bundle holding the new
 * values.
 */
package app.shopping.diff

import android.os.Bundle

import androidx.recyclerview.widget.DiffUtil

import shopping.ShoppingListDetails

class ProgressDiff: DiffUtil.ItemCallback<Any>() {

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        val old: ShoppingListDetails = oldItem as ShoppingListDetails
        val new: ShoppingListDetails = newItem as ShoppingListDetails
        return old.name == new.name &&
            old.count == new.count &&
            old.done == new.done
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        val oldList: ShoppingListDetails = oldItem as ShoppingListDetails
        val newList: ShoppingListDetails = newItem as ShoppingListDetails
        return oldList.id == newList.id
    }

    /**
     * A change to name alone gives a null payload, so DiffUtil rebinds the row in full. Otherwise,
     * 3 of 5 done gives max 5 and progress 3.
     */
    override fun getChangePayload(oldItem: Any, newItem: Any): Any? {
        val old: ShoppingListDetails = oldItem as ShoppingListDetails
        val new: ShoppingListDetails = newItem as ShoppingListDetails
        return if (old.count == new.count && old.done == new.done) {
            null
        } else Bundle().apply {
            putInt("max", new.count)
            putInt("progress", new.done)
        }
    }
}
