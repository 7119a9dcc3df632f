/*
 * Supplies the rows of a home-screen collection widget that shows one shopping list. The factory
 * finds the widget's list through a hash stored in AppPreferences under its widget ID. Whenever
 * the host calls onDataSetChanged, it reloads that list's items from the database DAOs in the
 * chosen sort order. The host then reads the count, the IDs and the row views from this cached
 * list. Each row shows the item name, struck through once done, plus optional quantity text, and
 * carries the item ID as a fill-in extra.
 */
package de.rensavio.android.ddd.service

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import android.text.SpannableString
import android.text.style.StrikethroughSpan
import android.view.View
import android.widget.RemoteViews
import android.widget.RemoteViewsService
import util.formatQuantity
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.ShoppingItem
import app.model.OrderSort
import app.quantity.parsing.AppPreferences

/**
 * The widget service.
 */
class AppWidgetService : RemoteViewsService() {

    /**
     * Creates a [RemoteViewsFactory] to provide a view for this widget.
     *
     * @param intent The calling intent.
     *
     * @return [WidgetViewsFactory]
     */
    override fun onGetViewFactory(intent: Intent): RemoteViewsService.RemoteViewsFactory = WidgetViewsFactory(applicationContext, intent)

    /**
     * There is one factory per widget instance. Its widget ID and list hash are fixed at
     * construction, while the unit flag is read again on each reload.
     */
    class WidgetViewsFactory(private val context: Context, intent: Intent) : RemoteViewsService.RemoteViewsFactory {
        private val itemDao = AppDatabase.getInstance().shoppingItemDao()
        private val listDao = AppDatabase.getInstance().shoppingListDao()
        // Falls back to INVALID_APPWIDGET_ID when the intent has no widget extra, and every
        // preference lookup below then uses that value.
        private val appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)
        private val prefKey = AppPreferences.getWidgetHash(context, appWidgetId)
        private var showUnit = AppPreferences.isWidgetUsingUnits(context, appWidgetId)

        // Only onDataSetChanged fills this cache, and the framework permits synchronous, expensive
        // work there, which the DAO calls need. getCount, getItemId and getViewAt all read this
        // list by position.
        private val items = mutableListOf<ShoppingItem>()

        override fun getCount(): Int = items.size

        // Returning the database id keeps the hasStableIds promise, so a row keeps its identity
        // across reloads.
        override fun getItemId(position: Int): Long = items[position].id

        // Placeholder shown while rows are loading: the same layout with both the name and the
        // unit hidden.
        override fun getLoadingView(): RemoteViews {
            val remoteViews = RemoteViews(context.packageName, R.layout.app_widget_item)
            remoteViews.setViewVisibility(R.id.app_widget_item_unit, View.INVISIBLE)
            remoteViews.setViewVisibility(R.id.app_widget_item_name, View.INVISIBLE)
            return remoteViews
        }

        override fun getViewAt(position: Int): RemoteViews {
            val item = items[position]
            val remoteViews = RemoteViews(context.packageName, R.layout.app_widget_item)
            remoteViews.setViewVisibility(R.id.app_widget_item_name, View.VISIBLE)
            if (item.done) {
                val spannableStringName = SpannableString(item.name)
                // The span covers the whole name, for example 0 to 4 for "Milk", to mark the item
                // as done.
                spannableStringName.setSpan(StrikethroughSpan(), 0, item.name.length, 0)
                remoteViews.setTextViewText(R.id.app_widget_item_name, spannableStringName)
                if (showUnit) {
                    val spannableStringUnit = SpannableString(item.formatQuantity(context))
                    // The quantity text is struck through over its full length, matching the name.
                    spannableStringUnit.setSpan(StrikethroughSpan(), 0, spannableStringUnit.length, 0)
                    remoteViews.setTextViewText(
                        R.id.app_widget_item_unit,
                        spannableStringUnit,
                    )
                    remoteViews.setViewVisibility(R.id.app_widget_item_unit, View.VISIBLE)
                } else {
                    // GONE takes the unit view out of the layout instead of leaving an empty gap,
                    // as INVISIBLE would.
                    remoteViews.setViewVisibility(R.id.app_widget_item_unit, View.GONE)
                }
            } else {
                remoteViews.setTextViewText(R.id.app_widget_item_name, item.name)
                if (showUnit) {
                    remoteViews.setTextViewText(
                        R.id.app_widget_item_unit,
                        SpannableString(item.formatQuantity(context)),
                    )
                    remoteViews.setViewVisibility(R.id.app_widget_item_unit, View.VISIBLE)
                } else {
                    remoteViews.setViewVisibility(R.id.app_widget_item_unit, View.GONE)
                }
            }
            val extras = Intent()
            extras.putExtra("de.rensavio.android.ddd.extra.ID", item.id)
            // The ID extra is merged into the collection's click template intent, so a tap carries
            // the tapped item's id.
            remoteViews.setOnClickFillInIntent(R.id.widget_item, extras)
            return remoteViews
        }

        override fun getViewTypeCount(): Int = 1

        override fun hasStableIds(): Boolean = true

        // Left empty because all loading happens in onDataSetChanged.
        override fun onCreate() {

        }

        override fun onDataSetChanged() {
            // The cache is cleared first, so if the list cannot be found the widget shows no rows.
            items.clear()
            // The list id is looked up again by hash on every reload, so a list that no longer
            // matches yields null.
            val listId = listDao.findIdByHash(prefKey)
            if (listId != null) {
                val order = AppPreferences.getWidgetSortOrder(context, appWidgetId)
                // Refreshed here so that a changed units setting takes effect on the next reload.
                // It is not read again when the list is missing.
                showUnit = AppPreferences.isWidgetUsingUnits(context, appWidgetId)
                // Each sort order maps to its own DAO query on the resolved list id, so the
                // database does the ordering.
                when (order) {
                    OrderSort.ORDER_NAME_ASC -> items.addAll(itemDao.getItemsByListNameAsc(listId))
                    OrderSort.ORDER_CREATED -> items.addAll(itemDao.getItemsByListCreated(listId))
                    OrderSort.ORDER_MODIFIED -> items.addAll(itemDao.getItemsByListModified(listId))
                    OrderSort.ORDER_NAME_DESC -> items.addAll(itemDao.getItemsByListNameDesc(listId))
                    OrderSort.ORDER_POSITION -> items.addAll(itemDao.getItemsByListPosition(listId))
                }
            }
        }

        override fun onDestroy() {

        }
    }
}
