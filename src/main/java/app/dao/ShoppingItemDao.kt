/*
 * Declares the queries the app runs on shopping items, most of them keyed by list id. Reads come
 * in three forms: blocking lists in a fixed order, LiveData streams that observeByList picks by
 * OrderSort, and suspend lookups by id, hash, transfer state, position, or name and unit. Writes
 * are suspend calls that insert, update or delete single items or lists, and the two shift calls
 * move a range of positions by one.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import app.model.MeasureUnit
import app.model.OrderSort
import app.model.SyncAction
import de.rensavio.android.ddd.entity.ShoppingItem

/** Data access for the shopping_item table; ShoppingItemDaoImpl holds the SQL. */
@Dao
interface ShoppingItemDao {
    /**
     * Blocking variants: each returns one snapshot of the list's items in the named order, with no
     * later updates.
     */
    fun getItemsByListCreated(listId: Long): List<ShoppingItem>
    fun getItemsByListModified(listId: Long): List<ShoppingItem>
    fun getItemsByListNameDesc(listId: Long): List<ShoppingItem>
    fun getItemsByListPosition(listId: Long): List<ShoppingItem>
    fun getItemsByListNameAsc(listId: Long): List<ShoppingItem>
    /**
     * LiveData variants; observeByList below maps each OrderSort onto one of them.
     */
    fun getLiveItemsByListPosition(listId: Long): LiveData<List<ShoppingItem>>
    fun getLiveItemsByListCreated(listId: Long): LiveData<List<ShoppingItem>>
    fun getLiveItemsByListModified(listId: Long): LiveData<List<ShoppingItem>>
    fun getLiveItemsByListName(listId: Long): LiveData<List<ShoppingItem>>
    fun getLiveItemsByListNameAsc(listId: Long): LiveData<List<ShoppingItem>>
    /** The list's items in the given sort order. */
    fun observeByList(listId: Long, sort: OrderSort): LiveData<List<ShoppingItem>> = when (sort) {
        // The when has no else branch, so adding an OrderSort constant stops compilation until it
        // is mapped here.
        OrderSort.ORDER_CREATED -> getLiveItemsByListCreated(listId)
        OrderSort.ORDER_MODIFIED -> getLiveItemsByListModified(listId)
        OrderSort.ORDER_NAME_ASC -> getLiveItemsByListNameAsc(listId)
        // Descending name order maps to getLiveItemsByListName, the name query without an Asc
        // suffix.
        OrderSort.ORDER_NAME_DESC -> getLiveItemsByListName(listId)
        OrderSort.ORDER_POSITION -> getLiveItemsByListPosition(listId)
    }
    suspend fun getPendingItems(listId: Long): List<ShoppingItem>
    suspend fun countItems(listId: Long): Int
    suspend fun getHashPositions(listId: Long): List<NameCount>
    suspend fun insertItems(items: List<ShoppingItem>)
    suspend fun insertItem(item: ShoppingItem)
    suspend fun deleteItems(items: List<@JvmWildcard ShoppingItem>): Int
    suspend fun updateItems(items: List<@JvmWildcard ShoppingItem>): Int
    suspend fun updateItem(item: ShoppingItem)
    suspend fun getItemsByIds(ids: List<Long>): List<ShoppingItem>
    /** Moves the items at positions from..to of the list one place down. */
    suspend fun shiftPositionsDown(listId: Long, from: Int, to: Int)
    /** Moves the items at positions from..to of the list one place up. */
    suspend fun shiftPositionsUp(listId: Long, from: Int, to: Int)
    suspend fun getItemById(itemId: Long): ShoppingItem?
    suspend fun getItemByIdIncludingDeleted(itemId: Long): ShoppingItem?
    suspend fun getDoneItems(listId: Long): List<ShoppingItem>
    suspend fun getItemsFromPosition(listId: Long, position: Int): List<ShoppingItem>
    suspend fun getItemByHash(hash: String): ShoppingItem?
    suspend fun getItemsByList(listId: Long): List<ShoppingItem>
    suspend fun getItemsByTransferState(transferState: SyncAction): List<ShoppingItem>
    suspend fun getPendingItemsByNameAndUnit(listId: Long, name: String, unit: MeasureUnit): List<ShoppingItem>
    /** Deletes the item. */
    suspend fun deleteItem(item: ShoppingItem)
}
