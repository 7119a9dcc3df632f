package app.viewmodel

import androidx.lifecycle.viewModelScope
import de.rensavio.android.ddd.work.SyncShoppingWork
import kotlinx.coroutines.launch

class SyncFailureHandler(
    private val viewModel: ShoppingListsViewModel
) : (Throwable) -> Unit {

    /**
     * Queues a delayed sync with 3L and also starts a retry in the view model scope.
     */
    override fun invoke(throwable: Throwable) {
        val context = viewModel.application
        SyncShoppingWork.enqueueDelayed(context, 3L)

        viewModel.viewModelScope.launch(block = SyncRetryCoroutine(viewModel))
    }
}
