/*
 * Feeds the suggestion lists screen from the database, keyed by a language held in LiveData. The
 * model registers on the default EventBus for its whole life and unregisters when it is cleared.
 */
package viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.SuggestionList
import events.LocaleChangedEvent
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The suggestion lists of the app's language (and those without a language), for the suggestion
 * lists screen. A locale change re-runs the query for the new language.
 */
class SuggestionListsViewModel(application: Application) : AndroidViewModel(application) {

    private val language = MutableLiveData(App.locale.language)

    /**
     * switchMap drops the previous language's query and observes the new one, so observers only
     * ever see lists for the current language.
     */
    val lists: LiveData<List<SuggestionList>> =
        language.switchMap { AppDatabase.getInstance().suggestionListDao().observeByLanguage(it) }

    init {
        EventBus.getDefault().register(this)
    }

    override fun onCleared() {
        super.onCleared()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onLocaleChangedEvent(event: LocaleChangedEvent) {
        // A BACKGROUND handler may run off the main thread, where setValue is not allowed, so the
        // new language is posted instead.
        language.postValue(event.locale.language)
    }
}
