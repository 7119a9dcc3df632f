/*
 * Supplies shopping-list screens with the database DAOs and a list of suggestions filtered by
 * language and by search text. It also offers helpers that run database work on the IO dispatcher
 * and then refresh the app widgets. Two inputs drive the suggestions: languageFilter chooses which
 * enabled items are observed, and searchQuery narrows them. A MediatorLiveData recomputes the list
 * whenever either input changes. The view model registers itself on the EventBus when it is built,
 * so locale events switch the language, and it unregisters in onCleared.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.viewModelScope
import app.dao.ShoppingItemDao
import app.dao.ShoppingListDao
import app.dao.SuggestionItemDao
import app.dao.SuggestionListDao
import events.LocaleChangedEvent
import util.InputUtils
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.ShoppingItem
import de.rensavio.android.ddd.entity.SuggestionItem
import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ShoppingListsViewModel2(application: Application) : AndroidViewModel(application) {

    val database: AppDatabase = AppDatabase.getInstance()
    val listDao: ShoppingListDao = database.shoppingListDao()
    val itemDao: ShoppingItemDao = database.shoppingItemDao()
    val suggestionDao: SuggestionItemDao = database.suggestionItemDao()
    val suggestionListDao: SuggestionListDao = database.suggestionListDao()

    /**
     * Starts with the current app locale language.
     */
    private val languageFilter: MutableLiveData<String> =
        MutableLiveData<String>().apply { value = App.locale.language }
    /**
     * switchMap stops observing the old language's query and observes the new one whenever the
     * filter changes.
     */
    private val languageSource: LiveData<List<SuggestionItem>> =
        languageFilter.switchMap { lang -> suggestionDao.observeEnabledItems(lang) }

    val searchQuery = MutableLiveData<String>()
    /**
     * Each handler reads the other input's latest value. distinctBy keeps the first item for each
     * name. Until languageSource emits, changes to the query yield an empty list.
     */
    val suggestions = MediatorLiveData<List<SuggestionItem>>().apply {
        addSource(languageSource) { suggestions ->
            val q = searchQuery.value
            val src = suggestions.distinctBy { it.name }
            value = filterSuggestions(q, src)
        }
        addSource(searchQuery) { q ->
            val src = languageSource.value?.distinctBy { it.name }
            value = filterSuggestions(q, src)
        }
    }

    init {
        EventBus.getDefault().register(this@ShoppingListsViewModel2)
    }

    /**
     * Matches against normalizedName with a normalized query. For the query ap over apple, grape
     * and snap, the prefix pass gives apple and the contains pass gives apple, grape and snap. The
     * ordered set merges these into apple, grape, snap. A null or empty query returns the whole
     * source.
     */
    private fun filterSuggestions(query: String?, source: List<SuggestionItem>?): List<SuggestionItem> {
        if (source.isNullOrEmpty()) return emptyList()
        if (query.isNullOrEmpty()) return source
        val normalized = InputUtils.normalize(query)
        val prefix = source.filter { it.normalizedName.startsWith(normalized, ignoreCase = true) }
        val contains = source.filter { it.normalizedName.contains(normalized, ignoreCase = true) }
        // Prefix matches first, then the remaining substring matches
        return (prefix.toMutableSet().apply { addAll(contains) }).toList()
    }

    /**
     * The block runs on IO. Once it completes, whether normally, by failure or by cancellation, a
     * new coroutine on viewModelScope updates the widgets. The returned handle belongs to the
     * completion callback, so disposing it only removes that callback and does not cancel the
     * work.
     */
    fun launch(block: suspend CoroutineScope.() -> Unit): DisposableHandle =
        viewModelScope.launch(Dispatchers.IO) {
            block()
        }.invokeOnCompletion {
            viewModelScope.launch {
                DenkstDuDaranWidgetProvider.updateAppWidgets(getApplication())
            }
        }

    /**
     * Runs the block on IO; when it ends, a delayed sync is queued and the widgets are redrawn.
     */
    fun launchWithHandler(block: suspend CoroutineScope.() -> Unit): DisposableHandle =
        viewModelScope.launch(Dispatchers.IO, block = block).invokeOnCompletion(SyncOnErrorHandler(this))

    /**
     * Runs NewItemInsertCoroutine with this view model, the suggestion flag and the item inside
     * the IO coroutine.
     */
    fun insertItem(item: ShoppingItem, shouldSuggest: Boolean): DisposableHandle =
        launchWithHandler { NewItemInsertCoroutine(this@ShoppingListsViewModel2, shouldSuggest, item).run(this) }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this@ShoppingListsViewModel2)
    }

    /**
     * Delivery may be off the main thread, which is why postValue is used.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onLocaleChangedEvent(event: LocaleChangedEvent) {
        languageFilter.postValue(event.locale.language)
    }
}

/**
 * The name the view-model bodies use for this class.
 */
typealias NewItemViewModel = ShoppingListsViewModel2
