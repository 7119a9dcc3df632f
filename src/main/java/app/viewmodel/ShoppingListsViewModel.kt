/*
 * Exposes the shopping lists for the screen in the chosen sort order, leaving out ids that are
 * pending deletion. sortOrder drives listsSource through switchMap. Both listsSource and
 * excludedIds feed the shoppingLists mediator, which recomputes the filtered list when either one
 * changes. Writes run on the IO dispatcher, and every completion, failed or not, goes to
 * SyncFailureHandler. Deletion first hides the ids, then deleteListsNow removes them from the
 * hidden set.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.model.OrderSort
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.ShoppingList
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import shopping.ShoppingListDetails

class ShoppingListsViewModel(application: Application) : AndroidViewModel(application) {

    companion object {
        /**
         * Returns an empty list until the DAO query has delivered, and a null excluded set hides
         * nothing. For example, lists 1, 2 and 3 with excluded [2] give 1 and 3.
         */
        internal fun filterExcluded(viewModel: ShoppingListsViewModel): List<ShoppingListDetails> {
            val lists = viewModel.listsSource.value ?: return emptyList()
            val excludeIds = viewModel.excludedIds.value ?: emptyList()
            return lists.filterNot { it.id in excludeIds }
        }

        /**
         * Works like launch, but a failed job also resets excludedIds to null. That unhides every
         * excluded id, not only the ids of this deletion.
         */
        fun launchDeletion(
            viewModel: ShoppingListsViewModel,
            block: suspend CoroutineScope.() -> Unit
        ) =
            viewModel.viewModelScope.launch(context = Dispatchers.IO) {
                block(this)
            }.invokeOnCompletion { throwable ->
                // Show the excluded lists again when the deletion failed
                throwable?.let { viewModel.excludedIds.postValue(null) }
                // The throwable is null when the job completed normally.
                SyncFailureHandler(viewModel)(throwable)
            }
    }

    internal val database: AppDatabase = AppDatabase.getInstance()
    internal val listDao = database.shoppingListDao()
    val sortOrder: MutableLiveData<OrderSort>
    private val listsSource: LiveData<List<ShoppingListDetails>>
    /**
     * Holds the ids hidden from shoppingLists, where null means none. It is set with value on the
     * main thread and with postValue from IO work.
     */
    internal val excludedIds: MutableLiveData<List<Long>>

    val shoppingLists: MediatorLiveData<List<ShoppingListDetails>>

    init {
        sortOrder = MutableLiveData<OrderSort>().apply { value = AppPreferences.getListsOrder(application) }
        // switchMap runs a new DAO query whenever the order changes and stops observing the
        // previous one.
        // Lists have no individual order; it shows them as created.
        listsSource = sortOrder.switchMap { order ->
            when (order) {
                OrderSort.ORDER_NAME_ASC -> listDao.observeDetailsByName()
                OrderSort.ORDER_NAME_DESC -> listDao.observeDetailsByNameDesc()
                OrderSort.ORDER_MODIFIED -> listDao.observeDetailsByModifiedDesc()
                OrderSort.ORDER_CREATED, OrderSort.ORDER_POSITION -> listDao.observeDetailsByCreatedDesc()
            }
        }
        excludedIds = MutableLiveData()
        shoppingLists = MediatorLiveData<List<ShoppingListDetails>>().apply {
            // Both sources run the same filter, so a change in either rebuilds the whole visible
            // list.
            addSource(listsSource) { value = filterExcluded(this@ShoppingListsViewModel) }
            addSource(excludedIds) { value = filterExcluded(this@ShoppingListsViewModel) }
        }
    }

    /** Runs a write on the IO dispatcher; when it is done, a sync is queued. */
    private fun launch(block: suspend CoroutineScope.() -> Unit) =
        viewModelScope.launch(Dispatchers.IO, block = block)
            .invokeOnCompletion(SyncFailureHandler(this))

    /**
     * insert writes the id generated by the database back onto list.
     */
    fun insertList(list: ShoppingList) = launch { insert(list) }

    fun renameList(id: Long, name: String) = launch {
        ShoppingListUpdateCoroutine(this@ShoppingListsViewModel, id, name).run()
    }

    /** Hides the lists at once, then deletes them. */
    fun deleteLists(ids: List<Long>) {
        // This is set synchronously, before the deletion is launched, so shoppingLists drops the
        // lists before the IO work starts.
        excludedIds.value = excludedIds.value.orEmpty() + ids
        launchDeletion(this) { deleteListsNow(ids) }
    }
}
