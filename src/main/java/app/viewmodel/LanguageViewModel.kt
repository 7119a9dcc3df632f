/*
 * Exposes the enabled suggestion items for the app locale's language as LiveData, backed by a DAO
 * query keyed on that language.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.database.AppDatabase

class LanguageViewModel(application: Application) : AndroidViewModel(application) {

    val dao = AppDatabase.getInstance().suggestionItemDao()

    val languageLiveData = MutableLiveData<String>().let { languageSource ->
        languageSource.value = App.locale.language
        // Each new language value replaces the previous query with one observing that language.
        languageSource.switchMap { language -> dao.observeEnabledItems(language) }
    }
}
