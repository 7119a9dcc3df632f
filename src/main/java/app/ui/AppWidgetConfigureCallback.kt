/*
 * Finishes the widget configuration screen with RESULT_OK and the activity's widget id, whether or
 * not the callback receives a throwable.
 */
package app.ui

import android.content.Intent
import de.rensavio.android.ddd.activity.AppWidgetConfigureActivity

class AppWidgetConfigureCallback(private val activity: AppWidgetConfigureActivity) : (Throwable?) -> Unit {
    override fun invoke(throwable: Throwable?) {
        val intent = Intent()
        intent.putExtra("appWidgetId",
                activity.widgetId)
        activity.setResult(android.app.Activity.RESULT_OK, intent)
        activity.finish()
    }
}
