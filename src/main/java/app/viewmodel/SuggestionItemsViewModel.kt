package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.dao.SuggestionItemDao
import app.ui.ItemsObserver
import app.ui.PurchaseObserver
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.SuggestionItem
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.launch

class SuggestionItemsViewModel(application: Application) : AndroidViewModel(application) {

    val database = AppDatabase.getInstance()
    val suggestionDao: SuggestionItemDao

    val selectedListId: MutableLiveData<Long>

    /** Suggestions for the selected id */
    val items: LiveData<List<SuggestionItem>>

    /** Temporarily excluded item ids */
    val excludedIds = MutableLiveData<List<Long>>()

    /**
     * UI-visible suggestions = “full” minus “excluded”.
     * Updates are triggered either when full data arrives OR when the exclusion list changes.
     */
    val suggestions = MediatorLiveData<List<SuggestionItem>>()

    init {
        suggestionDao = database.suggestionItemDao()

        selectedListId = MutableLiveData()
        // items only updates when selectedListId has a value; until then filterVisible yields
        // null.
        items = selectedListId.switchMap { suggestionDao.observeByListId(it) }

        // Both sources recompute from current values, so the order in which they arrive does not
        // matter.
        suggestions.addSource(items, PurchaseObserver({
            suggestions.value = filterVisible()
        }, 4))

        suggestions.addSource(excludedIds, ItemsObserver({
            suggestions.value = filterVisible()
        }, 5))
    }

    /** Single place where the visibility rule lives. */
    private fun filterVisible(): List<SuggestionItem>? {
        // While items has no value, null is published, not an empty list.
        val base = items.value ?: return null
        // A null exclusion list, which delete posts once none remain, hides nothing.
        val excluded = excludedIds.value ?: emptyList()
        return base.filterNot { it.id in excluded }
    }

    /** Runs the block on the IO dispatcher and attaches the completion handler. */
    fun launchWithHandler(block: suspend CoroutineScope.() -> Unit): DisposableHandle {
        // The IO dispatcher keeps DAO calls off the main thread. The handler runs whether the
        // block finishes, fails or is cancelled.
        return viewModelScope.launch(Dispatchers.IO) { runLaunchBlock(block) }
            .invokeOnCompletion(PushSuggestionsErrorHandler(this))
    }

    /** Renames a suggestion; the push is queued afterwards. */
    fun updateSuggestionItem(id: Long, name: String) =
        launchWithHandler { UpdateSuggestionItem(this@SuggestionItemsViewModel, id, name)() }

    /** Deletes a suggestion for good (flagged for the push when online); the push is queued afterwards. */
    fun delete(id: Long) = launchWithHandler { SuggestionDeleteCoroutine(this@SuggestionItemsViewModel, id).run() }

}
