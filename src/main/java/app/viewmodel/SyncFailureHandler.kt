package app.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import de.rensavio.android.ddd.work.SyncShoppingWork
import kotlinx.coroutines.launch

class SyncFailureHandler(
    private val viewModel: ShoppingListsViewModel
) : (Throwable?) -> Unit {

    /**
     * Queues a delayed sync with 3L and also refreshes the widgets in the view model scope.
     */
    override fun invoke(throwable: Throwable?) {
        val context = viewModel.getApplication<Application>()
        SyncShoppingWork.enqueueDelayed(context, 3L)

        viewModel.viewModelScope.launch { viewModel.WidgetUpdateCoroutine() }
    }
}
