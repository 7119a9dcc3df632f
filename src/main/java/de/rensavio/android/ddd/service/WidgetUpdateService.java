/*
 * Refreshes every placed widget of the provider class, then stops itself. Both the legacy onStart
 * and onStartCommand go through one handler, so the refresh works on old and new platform levels.
 * For each widget, the provider's static updateAppWidget rebuilds the views. The widget's list
 * data is then invalidated so its collection reloads.
 */
package de.rensavio.android.ddd.service;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import de.rensavio.android.ddd.PurchaseUtil;
import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider;

public class WidgetUpdateService extends Service
{

    private static final String TAG = WidgetUpdateService.class.getName();

    @Override
    public IBinder onBind(Intent intent)
    {
	return null;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onStart(Intent intent, int startId)
    {
	handleStart(intent, startId);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
	handleStart(intent, startId);
	// Not sticky: if the process is killed, the service is not recreated with a null intent, which
	// fits a one-shot refresh.
	return START_NOT_STICKY;
    }

    private void handleStart(Intent intent, int startId)
    {
	// if the user isn't premium shut down the service
	if (!PurchaseUtil.isPremium(this.getApplicationContext())) {
	    stopSelf();
	}

	Context context = getApplicationContext();
	AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
	ComponentName componentName = new ComponentName(context, DenkstDuDaranWidgetProvider.class);

	// Yields an empty array when no widget is placed, in which case the loop does nothing and the
	// service just stops.
	int[] appWidgetIds = appWidgetManager.getAppWidgetIds(componentName);
	for (int appWidgetId : appWidgetIds) {
	    DenkstDuDaranWidgetProvider.updateAppWidget(this.getApplicationContext(), appWidgetManager, appWidgetId);

	    // update the list view
	    appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetId, android.R.id.list);
	}
	stopSelf();
    }
}
