package app.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider
import de.rensavio.android.ddd.work.SyncShoppingWork
import kotlinx.coroutines.launch

class ShoppingErrorHandler(
    private val viewModel: ShoppingItemsViewModel
) : (Throwable) -> Unit {
    /**
     * The error itself is ignored; any failure schedules a delayed sync and refreshes the widgets.
     */
    override fun invoke(e: Throwable) {
        val application = viewModel.getApplication<Application>()
        SyncShoppingWork.enqueueDelayed(application, 3)
        viewModel.viewModelScope.launch { DenkstDuDaranWidgetProvider.updateAppWidgets(application) }
    }
}
