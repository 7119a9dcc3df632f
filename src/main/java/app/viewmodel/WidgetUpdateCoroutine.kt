/*
 * Asks the widget provider to update app widgets for the view model's application.
 */
package app.viewmodel

import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider

suspend fun ShoppingListsViewModel.WidgetUpdateCoroutine() {
    DenkstDuDaranWidgetProvider.updateAppWidgets(getApplication())
}
