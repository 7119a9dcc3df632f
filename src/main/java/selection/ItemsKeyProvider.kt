/*
 * Maps between positions and selection keys for ItemsAdapter across all rows, not only those on
 * screen; a position whose id is NO_ID maps to a null key.
 */
package selection

import adapter.ItemsAdapter
import androidx.recyclerview.selection.ItemKeyProvider
import androidx.recyclerview.widget.RecyclerView

/** Selection keys of the items screen: the id of the item in each row; subheaders have none. */
class ItemsKeyProvider(private val adapter: ItemsAdapter) : ItemKeyProvider<Long>(SCOPE_MAPPED) {

    override fun getKey(position: Int): Long? =
        adapter.getItemId(position).takeIf { it != RecyclerView.NO_ID }

    override fun getPosition(key: Long): Int = adapter.findPosition(key)
}
