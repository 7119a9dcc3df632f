package app.shopping.diff

import androidx.recyclerview.widget.DiffUtil

import de.rensavio.android.ddd.entity.SuggestionItem

class SuggestionDiff: DiffUtil.ItemCallback<Any>() {

    override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
        // Only name is compared; other fields never cause a rebind. Non-SuggestionItem arguments
        // throw ClassCastException.
        val old: SuggestionItem = oldItem as SuggestionItem
        val new: SuggestionItem = newItem as SuggestionItem
        return old.name == new.name
    }

    override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
        val oldList: SuggestionItem = oldItem as SuggestionItem
        val newList: SuggestionItem = newItem as SuggestionItem
        return oldList.id == newList.id
    }
}
