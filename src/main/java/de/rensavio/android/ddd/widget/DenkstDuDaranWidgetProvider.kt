/*
 * Keeps a home-screen widget in sync with one shopping list, which each widget id selects through
 * a list hash stored in AppPreferences. updateAppWidget builds the widget's RemoteViews. It fills
 * the header from the list that hash finds, or shows a deleted-list state with a configure button
 * when no list matches. The rows come from AppWidgetService through a remote adapter. A tap on a
 * row comes back as a CLICK broadcast to onReceive, which toggles that item in a Room transaction,
 * redraws every widget and then queues a delayed sync. Per-widget settings are cleared when a
 * widget is deleted and copied to the new id when widgets are restored.
 */
package de.rensavio.android.ddd.widget

import android.app.PendingIntent
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProvider
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.view.View
import android.widget.RemoteViews
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.app.TaskStackBuilder
import androidx.room.withTransaction
import app.model.SyncAction
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.AppWidgetConfigureActivity
import de.rensavio.android.ddd.activity.ItemsActivity
import de.rensavio.android.ddd.activity.ListsActivity
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.ShoppingItem
import de.rensavio.android.ddd.service.AppWidgetService
import de.rensavio.android.ddd.work.SyncShoppingWork
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import java.util.Date
import kotlin.coroutines.CoroutineContext

class DenkstDuDaranWidgetProvider: AppWidgetProvider(), CoroutineScope {

    companion object {
        /**
         * These getters fetch the database and its DAOs again on every access, so the companion
         * object caches nothing.
         */
        private val database get() = AppDatabase.getInstance()
        private val listDao get() = database.shoppingListDao()
        private val itemDao get() = database.shoppingItemDao()

        suspend fun updateAppWidget(
            id: Int,
            manager: AppWidgetManager,
            context: Context

        ) {
            // Every preference read, database query and view build runs on the IO dispatcher, so
            // callers on the main thread, such as onUpdate, only suspend here and are not blocked.
            withContext(Dispatchers.IO) {

                // Any theme value other than MODE_NIGHT_NO or MODE_NIGHT_YES, including
                // follow-system, selects the day-night layout.
                val themeId = when (AppPreferences.getTheme(context)) {
                    AppCompatDelegate.MODE_NIGHT_NO -> R.layout.app_widget_light
                    AppCompatDelegate.MODE_NIGHT_YES -> R.layout.app_widget_dark
                    else -> R.layout.app_widget_day_night
                }

                val listHash = AppPreferences.getWidgetHash(context, id)
                val views = RemoteViews(context.packageName, themeId)

                // Returns null when the stored hash matches no list, for example after that list
                // was deleted; that case takes the fallback branch below.
                val details = listDao.findByHash(listHash)

                // The builder is null exactly when no list was found, so the elvis operator below
                // chooses the fallback state.
                val taskStackBuilder = if (details == null) null else {

                    views.setTextViewText(R.id.widget_title, details.name)
                    // The progress shows done over total; a list with 3 of 8 items done shows
                    // "3/8".
                    views.setTextViewText(R.id.widget_progress, "${details.done}/${details.count}")
                    views.setTextViewText(R.id.status, context.getText(R.string.no_items))
                    views.setViewVisibility(R.id.btn_configure_widget, View.GONE)

                    val notificationIntent =
                        ItemsActivity.IntentFactory.createIntent(context, details.id)

                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    val builder = TaskStackBuilder.create(context)
                    builder.addNextIntent(notificationIntent)
                    builder
                }

                // The widget id serves as the request code, so each widget keeps its own
                // PendingIntent instead of sharing one whose contents a later update replaces.
                val pendingIntent = (taskStackBuilder
                    ?.getPendingIntent(
                        id,
                        PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
                    ) ?: run {

                    views.setTextViewText(R.id.widget_title, context.getText(R.string.app_name))
                    views.setTextViewText(R.id.widget_progress, null)
                    views.setTextViewText(R.id.status, context.getText(R.string.list_deleted))
                    views.setViewVisibility(R.id.btn_configure_widget, View.VISIBLE)

                    val notificationIntent = Intent(context, ListsActivity::class.java)
                    notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)

                    val builder = TaskStackBuilder.create(context)
                    builder.addNextIntent(notificationIntent)

                    builder.getPendingIntent(
                        id, PendingIntent.FLAG_NO_CREATE or PendingIntent.FLAG_IMMUTABLE
                    )
                })

                views.setOnClickPendingIntent(
                    R.id.widget_header, pendingIntent
                )

                // The layout's empty_view takes the place of list_view whenever the adapter
                // reports no rows.
                views.setEmptyView(R.id.list_view, R.id.empty_view)

                val widgetService =
                    Intent(context, AppWidgetService::class.java).apply {
                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                        // Intent equality ignores extras, so turning the intent into its own data
                        // URI makes each widget id's service intent distinct; without this,
                        // widgets could be given the same cached adapter.
                        data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
                    }

                views.setRemoteAdapter(
                    R.id.list_view,
                    widgetService
                )

                // Row taps are broadcast back to this provider, and onReceive reads the item id
                // from the "de.rensavio.android.ddd.extra.ID" extra, which each row's fill-in
                // intent has to supply.
                val itemIntent = Intent(context, DenkstDuDaranWidgetProvider::class.java).apply {
                    action = "de.rensavio.android.ddd.action.CLICK"
                    data = Uri.parse(toUri(Intent.URI_INTENT_SCHEME))
                }

                // From Android 12 the template must be mutable so that the row fill-in extras can
                // be merged in; FLAG_MUTABLE does not exist on earlier versions, so 0 is passed
                // there.
                val flag = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                    PendingIntent.FLAG_MUTABLE
                else
                    0

                val itemPendingIntent = PendingIntent.getBroadcast(
                    context, id, itemIntent, PendingIntent.FLAG_UPDATE_CURRENT or flag
                )

                views.setPendingIntentTemplate(R.id.list_view, itemPendingIntent)

                // Configure button
                val configureIntent =
                    Intent(context, AppWidgetConfigureActivity::class.java).apply {
                        // The configure screen opens in a fresh task and is kept out of the back
                        // history.
                        flags = Intent.FLAG_ACTIVITY_NEW_TASK or
                                Intent.FLAG_ACTIVITY_CLEAR_TASK or
                                Intent.FLAG_ACTIVITY_NO_HISTORY

                        putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                    }

                val configurePendingIntent: PendingIntent = PendingIntent.getActivity(
                    context,
                    id,
                    configureIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE

                )

                views.setOnClickPendingIntent(
                    R.id.btn_configure_widget,
                    configurePendingIntent
                )

                manager.updateAppWidget(id, views)
                // This asks the adapter to reload its rows, so toggled items are redrawn even when
                // nothing else in the layout changed.
                manager.notifyAppWidgetViewDataChanged(id, R.id.list_view)
            }
        }

        private suspend fun handleClick(
            context: Context,
            id: Long
        ) {
            // switchItemChecked returns Unit, which is never null, so this returns early only when
            // no item has that id; an unknown id then causes no redraw and no sync.
            itemDao.getItemById(id)?.let { switchItemChecked(it) } ?: return
            // As after every other write: redraw the widgets and queue a sync.
            updateAppWidgets(context)
            // The delay argument 3L goes to SyncShoppingWork, so taps in quick succession are
            // followed by a later sync rather than an immediate one.
            SyncShoppingWork.enqueueDelayed(context, 3L)
        }

        /**
         * Toggles the item done and marks it and its list for the next sync.
         */
        private suspend fun switchItemChecked(item: ShoppingItem) {
            // A single timestamp is shared, so the list's modifiedAt and the item's modifiedAt
            // come out equal.
            val now = Date()
            // The list and the item are written together or not at all.
            database.withTransaction {
                // If the item's list no longer exists, only the item is updated.
                listDao.findById(item.listId)?.let { list ->
                    list.transferState = SyncAction.PENDING
                    list.modifiedAt = now
                    listDao.updateList(list)
                }
                item.transferState = SyncAction.PENDING
                item.modifiedAt = now
                // doneAt is derived from the old done value before it is flipped: a done item gets
                // null, and an undone item gets now.
                item.doneAt = if (item.done) null else now
                item.done = !item.done
                itemDao.updateItem(item)
            }
        }

        /** The older generation's blocking form of [updateAppWidget]. */
        @JvmStatic
        fun updateAppWidget(context: Context, manager: AppWidgetManager, id: Int) =
            runBlocking { updateAppWidget(id, manager, context) }

        /**
         * Redraws every widget id registered for this provider one after another; when there are
         * no ids, nothing happens.
         */
        suspend fun updateAppWidgets(context: Context) {
            val manager = AppWidgetManager.getInstance(context)
            val ids = manager.getAppWidgetIds(
                ComponentName(context, DenkstDuDaranWidgetProvider::class.java)
            )
            for (id in ids) {
                updateAppWidget(id, manager, context)
            }
        }

    }

    /**
     * The SupervisorJob keeps one failed coroutine from cancelling the others that this provider
     * instance launched.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    override val coroutineContext: CoroutineContext
        get() = scope.coroutineContext

    /**
     * Removes the stored hash, sort order and units flag of each widget the user removed.
     */
    override fun onDeleted(context: Context, appWidgetIds: IntArray) {
        for (id in appWidgetIds) {
            AppPreferences.clearWidgetSettings(context, id)
        }
    }

    override fun onReceive(context: Context, intent: Intent) {
        super.onReceive(context, intent)
        // Broadcasts with any other action are handled only by super's standard dispatch.
        if (intent.action == "de.rensavio.android.ddd.action.CLICK") {

            val id = intent.getLongExtra(
                "de.rensavio.android.ddd.extra.ID", -1
            )

            // The -1 default means the extra was missing; such broadcasts are ignored.
            if (id != -1L) {
                // handleClick writes to the database, so it runs on IO rather than on the scope's
                // main dispatcher.
                launch(Dispatchers.IO) {
                    handleClick(context, id)
                }
            }
        }
    }

    override fun onRestored(context: Context, oldWidgetIds: IntArray, newWidgetIds: IntArray) {
        // Old and new ids are paired by position, so oldWidgetIds[0] maps to newWidgetIds[0], and
        // so on.
        var index = 0

        oldWidgetIds.forEach {

            // Move the old widget's settings to its new id; failures are ignored
            runCatching {
                // index++ advances before the array access, so the pairing stays by position even
                // when this read throws.
                val newId = newWidgetIds[index++]
                val hash = AppPreferences.getWidgetHash(context, it)
                val sorting = AppPreferences.getWidgetSortOrder(context, it)
                val useUnits = AppPreferences.isWidgetUsingUnits(context, it)

                AppPreferences.setWidgetHash(newId, context, hash)
                AppPreferences.setWidgetSortOrder(context, newId, sorting)
                AppPreferences.setWidgetUseUnits(context, newId, useUnits)
            }

            // The old id's settings are cleared in every case, whether the copy succeeded or not.
            AppPreferences.clearWidgetSettings(context, it)
        }
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray
    ) {
        // This runs on the main dispatcher; each updateAppWidget call switches to IO itself, and
        // the widgets are updated one after another.
        launch {
            appWidgetIds.forEach { appWidgetId ->
                updateAppWidget(appWidgetId, appWidgetManager, context)
            }
        }
    }
}
