/*
 * Asks the widget provider to update the app widgets, using the view model's application as
 * context.
 */
package app.viewmodel

import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider

class WidgetRefreshLaunchCoroutine(
    private val viewModel: NewItemViewModel
) {
    suspend fun run() {
        DenkstDuDaranWidgetProvider.updateAppWidgets(viewModel.getApplication())
    }
}
