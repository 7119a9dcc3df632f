package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Transformations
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

    private val selectedListId: MutableLiveData<Long>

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
        items = Transformations.map(selectedListId, PurchaseMapper(10, this))

        // Both sources recompute from current values, so the order in which they arrive does not
        // matter.
        suggestions.addSource(items, PurchaseObserver(4) {
            suggestions.value = filterVisible()
        })

        suggestions.addSource(excludedIds, ItemsObserver(5) {
            suggestions.value = filterVisible()
        })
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
        return viewModelScope.launch(Dispatchers.IO) { block() }
            .invokeOnCompletion(SuggestionCompletionHandler(this))
    }

}
