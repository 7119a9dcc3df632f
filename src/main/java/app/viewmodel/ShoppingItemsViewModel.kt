/*
 * Exposes the items of one shopping list to the UI and runs item edits as background coroutines.
 * allItems re-queries the DAO for listId whenever sortOrder changes, and filteredItems narrows
 * that result by excludedIds and searchQuery. Edits go through launchSafely, which runs them on
 * Dispatchers.Default with ShoppingErrorHandler attached on completion.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import androidx.room.withTransaction
import app.model.MeasureUnit
import app.model.OrderSort
import app.model.SyncAction
import app.quantity.parsing.AppPreferences
import util.InputUtils
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.ShoppingItem
import java.util.Date
import kotlin.properties.Delegates
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ShoppingItemsViewModel(application: Application) : AndroidViewModel(application) {

    /**
     * delete, defined outside this class, uses these members directly.
     */
    val database = AppDatabase.getInstance()
    val listDao = database.shoppingListDao()
    val itemDao = database.shoppingItemDao()

    /**
     * Must be assigned before allItems is observed: sortOrder already holds a value, so the
     * switchMap reads listId on first observation and notNull throws if it is unset.
     */
    var listId: Long by Delegates.notNull()

    val sortOrder = MutableLiveData<OrderSort>().apply {
        value = AppPreferences.getItemsOrder(application)
    }

    /**
     * Each change of sortOrder re-queries with the sort order and the listId current at that
     * moment, replacing the previous query.
     */
    val allItems: LiveData<List<ShoppingItem>> = sortOrder.switchMap { sort ->
        itemDao.observeByList(listId, sort)
    }

    val searchQuery = MutableLiveData<String?>()
    val excludedIds = MutableLiveData<List<Long>?>()

    /**
     * Each source recomputes from the current values of all three inputs, so the result is the
     * same whichever one emitted.
     */
    val filteredItems = MediatorLiveData<List<ShoppingItem>>().apply {
        addSource(allItems)    { value = filterBySearch(searchQuery.value, excludeKnownItems()) }
        addSource(excludedIds) { value = filterBySearch(searchQuery.value, excludeKnownItems()) }
        addSource(searchQuery) { value = filterBySearch(it, excludeKnownItems()) }
    }

    /**
     * Example: items with ids 1, 2, 3 and excludedIds [2] give items 1 and 3; no loaded items give
     * an empty list, and null excludedIds gives all items.
     */
    fun excludeKnownItems(): List<ShoppingItem> {
        val all = allItems.value ?: return emptyList()
        val excluded = excludedIds.value ?: return all
        return all.filter { it.id !in excluded }
    }

    fun filterBySearch(
        query: String?,
        items: List<ShoppingItem>
    ): List<ShoppingItem> {
        return when {
            // A null or empty query keeps every item; otherwise the normalized query is matched
            // case-insensitively as a substring of searchName, which updateItem stores normalized.
            items.isNotEmpty() && query?.takeIf { it.isNotEmpty() } != null ->
                items.filter { it.searchName.contains(InputUtils.normalize(query), ignoreCase = true) }
            items.isNotEmpty() -> items
            else -> emptyList()
        }
    }

    // Runs the block in the view model scope and attaches the completion handler.
    fun launchSafely(block: suspend CoroutineScope.() -> Unit): Job =
        viewModelScope.launch(Dispatchers.Default) { ShoppingItemsLaunch(block)(this) }
            .apply { invokeOnCompletion(ShoppingErrorHandler(this@ShoppingItemsViewModel)) }

    /** Marks the item done, or not done when it was. */
    fun toggleItem(id: Long) = launchSafely { toggle(this@ShoppingItemsViewModel, id) }

    /** Moves the items with [itemIds] to the end of the list with [listId]. */
    fun moveItems(listId: Long, itemIds: List<Long>) =
        launchSafely { moveTo(this@ShoppingItemsViewModel, listId, itemIds) }

    /** Deletes the items with [itemIds] of the list with [listId]. */
    fun deleteItems(listId: Long, itemIds: List<Long>) = launchSafely { delete(listId, itemIds) }

    /** Moves [item] from position [from] to [to]; returns once the move is stored. */
    suspend fun moveItem(item: ShoppingItem, from: Int, to: Int) =
        launchSafely { MoveShoppingItem(from, to, item, this@ShoppingItemsViewModel)() }.join()

    /**
     * Gives the rows the DAO returns from startPosition consecutive positions in the order
     * returned, e.g. start 3 with rows at 4, 6, 7 yields 3, 4, 5.
     */
    suspend fun enumeratePositions(listId: Long, startPosition: Int) {
        val items = itemDao.getItemsFromPosition(listId, startPosition)
        items.forEachIndexed { index, item -> item.position = index + startPosition }
        itemDao.updateItems(items)
    }

    fun updateItem(itemId: Long, name: String, quantity: Float, unit: MeasureUnit) = launchSafely {
        val now = Date()
        database.withTransaction {
            // A missing item or a missing list ends the transaction without writing; the list is
            // marked PENDING before the item changes are stored.
            val item = itemDao.getItemById(itemId) ?: return@withTransaction
            listDao.findById(item.listId)?.let { dbList ->
                dbList.transferState = SyncAction.PENDING
                dbList.modifiedAt = now
                listDao.updateList(dbList)
            } ?: return@withTransaction
            item.transferState = SyncAction.PENDING
            item.modifiedAt = now
            item.name = name
            item.quantity = quantity
            item.unit = unit
            // Recomputed so search filtering matches the new name.
            item.searchName = InputUtils.normalize(item.name)
            itemDao.updateItem(item)
        }
    }
}
