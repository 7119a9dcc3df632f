/*
 * Holds only an id and the query it selects: setting selectedListId points suggestionList at that
 * list's row from the suggestion list DAO of the shared AppDatabase.
 */
package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import de.rensavio.android.ddd.database.AppDatabase

class SuggestionListViewModel(application: Application) : AndroidViewModel(application) {

    val database = AppDatabase.getInstance()
    val dao = database.suggestionListDao()

    val selectedListId = MutableLiveData<Long>()

    /**
     * The query reruns on each new selectedListId value and emits nothing until one is set.
     */
    val suggestionList = selectedListId.switchMap { dao.observeById(it) }
}
