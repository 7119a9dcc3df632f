package widget

import android.appwidget.AppWidgetManager
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * The home screen's side of AppWidgetManager.updateAppWidget: Android hands the views over to the
 * launcher, which applies them on its own main thread; Robolectric's shadow applies them on the
 * caller's thread. This hands them to the main looper.
 */
@Implements(AppWidgetManager::class)
class WidgetHostShadow : ShadowAppWidgetManager() {
    @Implementation
    override fun updateAppWidget(appWidgetId: Int, views: RemoteViews) {
        if (Looper.myLooper() == Looper.getMainLooper()) return super.updateAppWidget(appWidgetId, views)
        Handler(Looper.getMainLooper()).post { super.updateAppWidget(appWidgetId, views) }
    }
}
