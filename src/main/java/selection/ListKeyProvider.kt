/*
 * A key is the id of the list at that position in currentList, or null past its end; findPosition
 * maps keys back to positions.
 */
package selection

import adapter.ShoppingListAdapter
import androidx.recyclerview.selection.ItemKeyProvider

/** Selection keys of the lists screen: the id of the list in each row. */
class ListKeyProvider(private val adapter: ShoppingListAdapter) :
    ItemKeyProvider<Long>(SCOPE_MAPPED) {

    override fun getKey(position: Int): Long? = adapter.currentList.getOrNull(position)?.id

    override fun getPosition(key: Long): Int = adapter.findPosition(key)
}
