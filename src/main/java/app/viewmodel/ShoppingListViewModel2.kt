/*
 * Drives the shopping list screen from one MutableLiveData: setting selectedListId makes
 * currentList follow that list's row through the list DAO, and listGone turns that row into a
 * flag. Edits such as cleanUp and resetDoneStates go through launch, which starts a job on the IO
 * dispatcher inside viewModelScope and, when that job ends, schedules a delayed SyncShoppingWork
 * and refreshes the home screen widgets. enumeratePositions is a suspend helper that renumbers
 * items from a given position, so it must be called from a coroutine.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.map
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.dao.ShoppingItemDao
import app.dao.ShoppingListDao
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.work.SyncShoppingWork
import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ShoppingListViewModel2(application: Application) : AndroidViewModel(application) {

    val database = AppDatabase.getInstance()
    val listDao: ShoppingListDao = database.shoppingListDao()
    val itemDao: ShoppingItemDao = database.shoppingItemDao()

    /** The id of the list we are currently viewing */
    val selectedListId = MutableLiveData<Long>()

    // Runs the block on the IO dispatcher; afterwards a sync is scheduled and the widgets are refreshed.
    fun launch(block: suspend CoroutineScope.() -> Unit) =
        viewModelScope.launch(Dispatchers.IO) {
            LaunchSuspendLambda(block)
        }.invokeOnCompletion {
            // Runs whether the block completed, failed or was cancelled, so a sync is scheduled
            // and the widgets refresh even after an error.
            SyncShoppingWork.enqueueDelayed(getApplication<Application>(), 3L)
            // If viewModelScope has already been cancelled, this launch never runs and the widgets
            // are not refreshed.
            viewModelScope.launch {
                DenkstDuDaranWidgetProvider.updateAppWidgets(getApplication<Application>())
            }
        }

    // ------ Status accessors ------

    /** The list that is currently being viewed */
    val currentList = selectedListId.switchMap { id ->
        listDao.observeDetailsById(id)
    }

    /**
     * True once the list is gone: its row was removed, or it is marked deleted until the next sync.
     */
    val listGone = currentList.map {
        // For example, a row with deletedAt set maps to true even though it still exists, while an
        // existing row with deletedAt null maps to false.
        it == null || it.deletedAt != null
    }

    /** Removes the done items of the current list. */
    fun cleanUp() = launch { CleanUpCoroutine(this@ShoppingListViewModel2)() }

    /** Marks the done items of the current list as not done. */
    fun resetDoneStates() = launch { ResetCoroutine(this@ShoppingListViewModel2)() }

    // Renumbers the items of the list, starting at the given position.
    suspend fun enumeratePositions(
        listId: Long,
        fromPosition: Int
    ) {
        // Only the items this query returns are renumbered and written; all other items keep their
        // positions.
        val positions = itemDao.getItemsFromPosition(listId, fromPosition)
        for ((index, item) in positions.withIndex()) {
            // Positions follow the order getItemsFromPosition returns; for example, fromPosition 3 with three
            // items gives 3, 4, 5.
            item.position = (index + fromPosition)
        }
        // One batch update after all positions are set, not one write per item.
        itemDao.updateItems(positions)
    }
}
