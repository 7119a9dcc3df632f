package app.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import de.rensavio.android.ddd.database.AppDatabase

class ShoppingListViewModel(application: Application) : AndroidViewModel(application) {

    val database = AppDatabase.getInstance()
    val dao = database.suggestionItemDao()

    val selectedListId = MutableLiveData<Long>()

    /**
     * The query reruns on each new selectedListId value and emits nothing until one is set.
     */
    val listItems = selectedListId.switchMap { dao.observeByListId(it) }
}
