package app.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider
import de.rensavio.android.ddd.work.SyncShoppingWork
import kotlinx.coroutines.launch

class ShoppingErrorHandler(
    private val viewModel: ShoppingItemsViewModel
) : (Throwable?) -> Unit {
    /**
     * Runs when the write ends, however it ends: it schedules a delayed sync and refreshes the
     * widgets.
     */
    override fun invoke(e: Throwable?) {
        val application = viewModel.getApplication<Application>()
        SyncShoppingWork.enqueueDelayed(application, 3)
        viewModel.viewModelScope.launch { DenkstDuDaranWidgetProvider.updateAppWidgets(application) }
    }
}
