/*
 * Tests the home-screen widget end to end. Each test writes lists straight into the Room database,
 * places a widget through AppWidgetConfigureActivity by tapping its dropdowns, and then reads what
 * the widget draws. The widget's rows come from AppWidgetService through its IRemoteViewsFactory
 * binder; rows calls that binder on a worker thread and lays the results out in the widget's
 * ListView. Drawing happens asynchronously, so the tests pump the main looper with AppRule's idle
 * and waitFor until the views arrive. WidgetHost makes sure views sent from background work are
 * applied on that looper.
 */
package widget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.content.ComponentName
import android.content.Intent
import android.text.Spanned
import android.text.style.StrikethroughSpan
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.AutoCompleteTextView
import android.widget.BaseAdapter
import android.widget.FrameLayout
import android.widget.ListPopupWindow
import android.widget.ListView
import android.widget.RemoteViews
import android.widget.TextView
import androidx.work.WorkManager
import app.model.MeasureUnit
import com.android.internal.widget.IRemoteViewsFactory
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.AppWidgetConfigureActivity
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.ShoppingItem
import de.rensavio.android.ddd.entity.ShoppingList
import de.rensavio.android.ddd.service.AppWidgetService
import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import shopping.ShoppingListDetails
import testing.AppRule
import testing.WidgetHost
import java.util.Date
import java.util.concurrent.Executors

/** The home-screen widget: configured at placement, drawn, its rows served and tapped, deleted and restored. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WidgetHost::class])
class WidgetTest {
    @get:Rule
    val app = AppRule()
    /**
     * These are getters rather than stored values, so each read uses the current test's
     * Application and database.
     */
    private val db get() = AppDatabase.getInstance()
    private val manager get() = AppWidgetManager.getInstance(app.app)
    private val provider get() = ComponentName(app.app, DenkstDuDaranWidgetProvider::class.java)

    /**
     * Items get positions 0, 1, … in argument order, each with quantity 2 and unit L. For example,
     * createList("Market", "Milk", "Bread") puts Milk at 0 and Bread at 1. runBlocking makes the
     * DAO's suspend calls finish before the list is returned.
     */
    private fun createList(name: String, vararg items: String): ShoppingList = runBlocking {
        val list = ShoppingList(name = name)
        // insertList returns the new row's id, and the items need that id as their listId.
        list.id = db.shoppingListDao().insertList(list)
        items.forEachIndexed { i, item ->
            db.shoppingItemDao().insertItem(ShoppingItem(listId = list.id, name = item, quantity = 2f, unit = MeasureUnit("L"), position = i))
        }
        list
    }

    /** Opens the dropdown and taps its row at position, as a user does. */
    private fun pick(dropdown: AutoCompleteTextView, position: Int) {
        dropdown.showDropDown()
        // This lets the popup lay out its rows before one of them is selected.
        app.idle()
        // AutoCompleteTextView keeps its ListPopupWindow in the private field mPopup, and the view
        // offers no public way to tap a row.
        val popup = AutoCompleteTextView::class.java.getDeclaredField("mPopup").apply { isAccessible = true }.get(dropdown) as ListPopupWindow
        popup.listView!!.setSelection(position) // scrolled into view
        app.idle()
        // The tap goes through the dropdown's item-click listener, so the screen reacts as it
        // would to a real tap.
        popup.performItemClick(position)
    }

    /**
     * Places a widget as the launcher does (binds a new id, then starts the provider's configure
     * screen for it) and makes the choices on that screen as a user would; returns the screen.
     */
    private fun configure(widgetId: Int, listName: String, sortPosition: Int, switchUnits: Boolean = false): Activity {
        // The id is bound to the provider before the configure screen starts, as a launcher binds
        // it.
        shadowOf(manager).bindAppWidgetId(widgetId, provider)
        val activity = app.launch(Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClass(app.app, AppWidgetConfigureActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId))
        val lists = activity.findViewById<AutoCompleteTextView>(R.id.listExposedDropdownMenu)
        // The dropdown gets its adapter only once the lists have been loaded off the main thread.
        app.waitFor("lists shown") { lists.adapter != null }
        // Looks up the index of the list with that name among the adapter's ShoppingListDetails.
        // first throws NoSuchElementException if no list has the name.
        pick(lists, (0 until lists.adapter.count).first { (lists.adapter.getItem(it) as ShoppingListDetails).name == listName })
        pick(activity.findViewById(R.id.sortOrderExposedDropdownMenu), sortPosition)
        // The units switch starts on, so one click turns units off, which the first test relies
        // on.
        if (switchUnits) activity.findViewById<View>(R.id.switchMaterial).performClick()
        // Saving sets the screen's result and finishes the screen, which the tests then read
        // through shadowOf(activity).
        activity.findViewById<View>(R.id.button).performClick()
        // The screen may finish before the main looper has applied the widget's views (the drawing
        // job can end before the button's click returns): wait for both.
        app.waitFor("configured and drawn") { activity.isFinishing && widget(widgetId) != null }
        return activity
    }

    /**
     * Returns null until views have been applied for the id, which is why the waits check for
     * null.
     */
    private fun widget(widgetId: Int) = shadowOf(manager).getViewFor(widgetId)
    private fun text(view: View, id: Int) = view.findViewById<TextView>(id).text.toString()

    /**
     * The launcher's side of the widget's list: binds the RemoteViewsService that the widget's
     * list names, takes its rows through the service's binder (off the main thread, as Android
     * calls it) and shows them in the widget's ListView, each in the frame a launcher puts a row in.
     */
    private fun rows(widgetId: Int): List<View> {
        // widget(widgetId) returns null until the widget has been drawn, so rows must only be
        // called after configure or a waitFor.
        val list = widget(widgetId).findViewById<ListView>(R.id.list_view)
        // setRemoteAdapter stores a RemoteViewsAdapter in the ListView's private field
        // mRemoteAdapter, and that adapter holds the intent the service is bound with.
        val remoteAdapter = AbsListView::class.java.getDeclaredField("mRemoteAdapter").apply { isAccessible = true }.get(list)
        val intent = remoteAdapter.javaClass.getMethod("getRemoteViewsServiceIntent").invoke(remoteAdapter) as Intent
        // The service is created directly instead of being bound through the system, so onBind
        // returns its binder inside this process.
        val service = Robolectric.buildService(AppWidgetService::class.java, intent).create().get()
        // get() blocks the test until every row is built, and it rethrows anything the factory
        // throws, wrapped in an ExecutionException.
        val views = Executors.newSingleThreadExecutor().submit<List<RemoteViews>> {
            val factory = IRemoteViewsFactory.Stub.asInterface(service.onBind(intent))
            // onDataSetChanged loads the data, and count and getViewAt read what it loaded, so it
            // must come first. onDestroy runs after the last row has been read.
            factory.onDataSetChanged()
            (0 until factory.count).map { factory.getViewAt(it) }.also { factory.onDestroy(intent) }
        }.get()
        // A plain adapter replaces the remote one, so the ListView shows exactly the RemoteViews
        // read above.
        list.adapter = object : BaseAdapter() {
            override fun getCount() = views.size
            override fun getItem(position: Int) = views[position]
            override fun getItemId(position: Int) = position.toLong()
            // apply inflates the row's layout and sets its texts, spans and visibility, as a
            // launcher does.
            override fun getView(position: Int, convertView: View?, parent: ViewGroup) =
                FrameLayout(parent.context).also { it.addView(views[position].apply(parent.context, it)) }
        }
        // Measuring and laying out the whole widget at 600 by 1200 px makes the ListView create
        // child views; without a layout pass, childCount stays 0. Rows that fall below 1200 px
        // would not become children, so the tests use short lists.
        widget(widgetId).run {
            measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY))
            layout(0, 0, 600, 1200)
        }
        // Returns one frame per row on screen, in list order.
        return (0 until list.childCount).map { list.getChildAt(it) }
    }

    private fun names(rows: List<View>) = rows.map { text(it, R.id.app_widget_item_name) }
    /**
     * Checks the spans on the name's first character. The result is true only when the text is a
     * Spanned with a StrikethroughSpan there, and false for plain text.
     */
    private fun struck(row: View) = (row.findViewById<TextView>(R.id.app_widget_item_name).text as? Spanned)
        ?.getSpans(0, 1, StrikethroughSpan::class.java)?.isNotEmpty() == true

    @Test
    fun configuringAWidgetStoresTheChoiceAndDrawsTheList() {
        createList("Market", "Milk", "Bread")
        createList("Pharmacy", "Plaster")
        val activity = configure(7, "Market", sortPosition = 3, switchUnits = true) // "Name Z-A", units off

        // The configure screen answers the launcher with RESULT_OK and the widget's id.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(7, shadowOf(activity).resultIntent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
        // The title is the list's name, and the progress shows done out of total: 0 of 2 items
        // done reads 0/2.
        assertEquals(listOf("Market", "0/2"), listOf(text(widget(7), R.id.widget_title), text(widget(7), R.id.widget_progress)))
        val rows = rows(7)
        // Sorting by name from Z to A puts Milk before Bread.
        assertEquals(listOf("Milk", "Bread"), names(rows))
        // With units switched off, every row hides its unit view.
        assertTrue(rows.all { it.findViewById<View>(R.id.app_widget_item_unit).visibility == View.GONE })
    }

    @Test
    fun tappingARowTogglesTheItemRedrawsAndQueuesTheSync() {
        val list = createList("Market", "Milk", "Bread")
        configure(3, "Market", sortPosition = 2) // "Name A-Z", units on
        val rows = rows(3)
        // Sorting by name from A to Z gives Bread first, then Milk.
        assertEquals(listOf("Bread", "Milk"), names(rows))
        // The quantity 2 and unit L that createList gives each item are drawn as 2 l.
        assertEquals("2 l", text(rows[1], R.id.app_widget_item_unit))

        val listView = widget(3).findViewById<ListView>(R.id.list_view)
        // Taps Milk at position 1 through the ListView, as a launcher forwards a row's click.
        listView.performItemClick(rows[1], 1, listView.getItemIdAtPosition(1))
        // One of two items done reads 1/2. The redraw happens asynchronously, so the test waits
        // for it.
        app.waitFor("widget redrawn") { text(widget(3), R.id.widget_progress) == "1/2" }

        // Reading from the database shows the tap was stored, not only drawn.
        val milk = runBlocking { db.shoppingItemDao().getItemsByList(list.id) }.single { it.name == "Milk" }
        assertTrue(milk.done)
        val after = rows(3)
        // Bread stays plain and Milk is struck through, and Milk is still second after being
        // marked done.
        assertEquals(listOf(false, true), after.map { struck(it) })
        assertEquals("Milk", text(after[1], R.id.app_widget_item_name))
        // The tap queues the unique sync work, so its list of runs is no longer empty.
        assertFalse(WorkManager.getInstance(app.app).getWorkInfosForUniqueWork("de.rensavio.android.ddd.work.SYNC_SHOPPING").get().isEmpty())
    }

    @Test
    fun aRestoredWidgetKeepsItsListAndADeletedOneForgetsIt() {
        createList("Market", "Milk")
        configure(5, "Market", sortPosition = 0)
        // After a backup is restored the host gives the widget a new id and tells the provider.
        shadowOf(manager).bindAppWidgetId(9, provider)
        // OLD_IDS and IDS pair up by index, so old id 5 maps to new id 9 and the list chosen for 5
        // moves to 9.
        app.app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_RESTORED).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_OLD_IDS, intArrayOf(5)).putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(9)))
        app.waitFor("restored widget drawn") { widget(9) != null && text(widget(9), R.id.widget_title) == "Market" }
        assertEquals(listOf("Milk"), names(rows(9)))

        app.app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 9))
        // This lets the provider handle the delete broadcast on the main looper before rows reads
        // widget 9 again.
        app.idle()
        // A widget placed later under the same id starts unconfigured.
        assertEquals(emptyList<String>(), names(rows(9)))
    }

    @Test
    fun aWidgetWhoseListWasDeletedOffersToConfigureItAgain() {
        val list = createList("Market", "Milk")
        configure(4, "Market", sortPosition = 0)
        // Setting deletedAt and updating the row marks the list deleted while keeping it in the
        // table.
        runBlocking { db.shoppingListDao().updateList(list.also { it.deletedAt = Date() }) }
        // The update broadcast makes the provider redraw widget 4 against the deleted list.
        app.app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(provider)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(4)))
        app.waitFor("widget redrawn") { text(widget(4), R.id.status) == app.app.getString(R.string.list_deleted) }

        // A widget whose list is deleted serves no rows.
        assertEquals(emptyList<String>(), names(rows(4)))
        val button = widget(4).findViewById<View>(R.id.btn_configure_widget)
        assertEquals(View.VISIBLE, button.visibility)
        // Robolectric records the activity the click starts, instead of running it, as the
        // application's next started activity.
        button.performClick()
        val next = shadowOf(app.app).nextStartedActivity
        assertEquals(AppWidgetConfigureActivity::class.java.name, next.component!!.className)
        // The intent carries the same widget id, so the new choice is stored for the widget
        // already in place.
        assertEquals(4, next.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0))
    }

    @Test
    fun withoutListsTheConfigureScreenCannotSaveAndLeavesTheWidgetUnconfigured() {
        // The id is bound as configure does it, but no list exists in the database.
        shadowOf(manager).bindAppWidgetId(2, provider)
        val activity = app.launch(Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
            .setClass(app.app, AppWidgetConfigureActivity::class.java).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 2))
        app.waitFor("lists shown") { activity.findViewById<AutoCompleteTextView>(R.id.listExposedDropdownMenu).adapter != null }
        // Save stays disabled while there is no list to pick.
        assertFalse(activity.findViewById<View>(R.id.button).isEnabled)
        activity.onBackPressed()
        // Leaving without saving gives RESULT_CANCELED, which tells a launcher not to place the
        // widget.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).resultCode)
    }
}
