/*
 * Lets DiffUtil match suggestions by id and keep a row unchanged while its name stays the same.
 */
package app.shopping.diff

import androidx.recyclerview.widget.DiffUtil

import de.rensavio.android.ddd.entity.SuggestionItem

class SuggestionDiff: DiffUtil.ItemCallback<SuggestionItem>() {

    override fun areContentsTheSame(oldItem: SuggestionItem, newItem: SuggestionItem): Boolean {
        // Only name is compared; other fields never cause a rebind.
        val old: SuggestionItem = oldItem
        val new: SuggestionItem = newItem
        return old.name == new.name
    }

    /**
     * Two suggestions with the same id but different names are the same row with changed contents.
     */
    override fun areItemsTheSame(oldItem: SuggestionItem, newItem: SuggestionItem): Boolean {
        val oldList: SuggestionItem = oldItem
        val newList: SuggestionItem = newItem
        return oldList.id == newList.id
    }
}
