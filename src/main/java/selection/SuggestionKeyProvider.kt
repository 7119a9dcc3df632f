/*
 * Maps rows to selection keys and back through the adapter. A position past the current list
 * yields a null key, and a key is turned back into a row by findPosition.
 */
package selection

import adapter.SelectableSuggestionAdapter
import androidx.recyclerview.selection.ItemKeyProvider

/** Selection keys of the suggestion items screen: the id of the suggestion in each row. */
class SuggestionKeyProvider(private val adapter: SelectableSuggestionAdapter) :
    ItemKeyProvider<Long>(SCOPE_MAPPED) {

    override fun getKey(position: Int): Long? = adapter.currentList.getOrNull(position)?.id

    override fun getPosition(key: Long): Int = adapter.findPosition(key)
}
