/*
 * Declares the calls on shopping lists. Suspend writes and lookups return ShoppingList rows, while
 * ShoppingListDetails comes as streams for screens to observe: one by id and four in whole-table
 * orders.
 */
package app.dao

import androidx.lifecycle.LiveData
import androidx.room.Dao
import app.model.SyncAction
import de.rensavio.android.ddd.entity.ShoppingList
import shopping.ShoppingListDetails

/** Data access for the shopping_list table and the shopping_list_details view. */
@Dao
interface ShoppingListDao {
    suspend fun insertList(list: ShoppingList): Long
    suspend fun updateList(list: ShoppingList): Int
    suspend fun deleteList(list: ShoppingList)
    suspend fun updateLists(lists: List<@JvmWildcard ShoppingList>): Int
    suspend fun deleteLists(lists: List<@JvmWildcard ShoppingList>): Int
    suspend fun findById(id: Long): ShoppingList?
    suspend fun findByIds(ids: List<Long>): List<ShoppingList>
    suspend fun findByTransferState(transferState: SyncAction): List<ShoppingList>
    /**
     * Unlike findByHashLike, which gives a ShoppingList, this returns ShoppingListDetails, or null
     * when nothing matches.
     */
    suspend fun findByHash(hash: String): ShoppingListDetails?
    suspend fun findByHashLike(hash: String): ShoppingList?
    suspend fun findAnyById(id: Long): ShoppingList?
    fun observeDetailsById(id: Long): LiveData<ShoppingListDetails?>
    fun observeDetailsByNameDesc(): LiveData<List<ShoppingListDetails>>
    fun observeDetailsByName(): LiveData<List<ShoppingListDetails>>
    fun observeDetailsByCreatedDesc(): LiveData<List<ShoppingListDetails>>
    fun observeDetailsByModifiedDesc(): LiveData<List<ShoppingListDetails>>
    /**
     * This is neither suspend nor LiveData, so the caller's thread waits for the result; null
     * means no list has the hash.
     */
    fun findIdByHash(hash: String): Long?
}
