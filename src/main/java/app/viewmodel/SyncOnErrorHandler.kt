package app.viewmodel

import android.app.Application
import androidx.lifecycle.viewModelScope
import de.rensavio.android.ddd.work.SyncShoppingWork
import kotlinx.coroutines.launch

class SyncOnErrorHandler(private val viewModel: NewItemViewModel) :
    Function1<Throwable?, Unit> {
    /**
     * Runs without checking e, so a null throwable still queues a delayed sync and a widget
     * refresh.
     */
    override fun invoke(e: Throwable?) {
        val application = viewModel.getApplication<Application>()
        SyncShoppingWork.enqueueDelayed(application, 3L)
        viewModel.viewModelScope.launch { WidgetRefreshLaunchCoroutine(viewModel) }
    }

}
