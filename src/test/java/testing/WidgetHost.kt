/*
 * Replaces Robolectric's AppWidgetManager shadow in tests that name it, and changes only
 * updateAppWidget: the superclass records the views on the main thread in every case.
 */
package testing

import android.appwidget.AppWidgetManager
import android.os.Handler
import android.os.Looper
import android.widget.RemoteViews
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager

/**
 * The home screen's side of widget updates: Android hands a widget's views to the home screen,
 * which applies them on its own main thread, whatever thread the app sends them from. Robolectric
 * applies them on the sending thread, and off the main thread a list's adapter finds no looper. So
 * views sent from another thread are applied on the main looper. Use with
 * `@Config(shadows = [WidgetHost::class])`.
 */
@Implements(AppWidgetManager::class)
class WidgetHost : ShadowAppWidgetManager() {
    @Implementation
    override fun updateAppWidget(appWidgetId: Int, views: RemoteViews) {
        // On the main thread the views are applied at once, so the widget is updated when the call
        // returns. From any other thread the update is posted, and it shows only after the main
        // looper runs.
        if (Looper.myLooper() == Looper.getMainLooper()) super.updateAppWidget(appWidgetId, views)
        else Handler(Looper.getMainLooper()).post { super.updateAppWidget(appWidgetId, views) }
    }
}
