/*
 * Gets the AppWidgetManager for the configure activity and has DenkstDuDaranWidgetProvider update
 * the widget identified by the activity's widgetId.
 */
package app.ui

import android.appwidget.AppWidgetManager
import de.rensavio.android.ddd.activity.AppWidgetConfigureActivity
import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider
import kotlinx.coroutines.CoroutineScope

class UpdateWidgetJob(private val activity: AppWidgetConfigureActivity) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		val appWidgetManager = AppWidgetManager.getInstance(activity)
		DenkstDuDaranWidgetProvider.updateAppWidget(activity.widgetId, appWidgetManager, activity)
	}

}
