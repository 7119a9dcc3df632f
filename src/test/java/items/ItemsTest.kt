/*
 * Tests of the items screen that run the real app under Robolectric, driven through the helpers in
 * ItemsScreen.kt. Each test reaches a list through the same path a user takes, acts on it by
 * tapping, swiping, dragging or using the menus, and then checks both the visible rows and what
 * Room has stored. WidgetUpdates replaces the platform's widget manager in the one test that
 * counts widget refreshes. Waits use until because writes land on background threads, and the
 * screen only shows them after the looper has run.
 */
package items

import android.app.NotificationManager
import android.content.Intent
import android.graphics.Paint
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import app.model.SyncAction
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.Notification
import helper.notification.NotificationHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import android.appwidget.AppWidgetManager
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.ui2.EditItemSheet
import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider
import android.content.ComponentName
import android.widget.RemoteViews
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowAppWidgetManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppRule
import testing.texts

/** Records the widget updates the app sends (the drawing of them is the widget's own test). */
@Implements(AppWidgetManager::class)
class WidgetUpdates : ShadowAppWidgetManager() {
    /**
     * The list is static, so it outlives single tests and must be cleared before counting. It is
     * synchronized because the recording call and the test's reads may come from different
     * threads.
     */
    companion object { val updated = java.util.Collections.synchronizedList(ArrayList<Int>()) }

    /**
     * Records only the widget id. The RemoteViews passed in are dropped, so nothing is drawn.
     */
    @Implementation
    override fun updateAppWidget(appWidgetId: Int, views: RemoteViews) {
        updated += appWidgetId
    }
}

/**
 * The unique work name that the app enqueues its shopping sync under. The string must match the
 * app's name exactly, or no work info is found.
 */
private const val SYNC = "de.rensavio.android.ddd.work.SYNC_SHOPPING"

@RunWith(RobolectricTestRunner::class)
class ItemsTest {
    @get:Rule
    val app = AppRule()

    /**
     * A getter, so each use asks AppDatabase.getInstance() again rather than keeping a dao from
     * before the rule set the app up.
     */
    private val items get() = AppDatabase.getInstance().shoppingItemDao()

    @Test
    fun showsTheItemsOfTheListWithTitleSectionsAndDetails() {
        val lists = app.signIn()
        // With this setting on, the opened screen is expected to keep the display awake, which is
        // checked through FLAG_KEEP_SCREEN_ON below.
        setting(R.string.pref_key_screen_activated, true)
        val created = app.createList(lists, "Market")
        app.addItems(created, "Milk", "Bread")
        // Closed before the notification is posted, so the notice only goes away when the list is
        // opened again.
        created.finish()
        // A push told of the list's items while it was closed: opening the list takes its notice away.
        val manager = app.app.getSystemService(NotificationManager::class.java)
        val list = runBlocking { AppDatabase.getInstance().shoppingListDao().findById(created.listId)!! }
        runBlocking {
            NotificationHelper(app.app).run {
                val notice = Notification(notificationId = 5, hash = list.hash, name = "Market", numNewItems = 1, newItems = listOf("Eggs"), deviceNickname = null)
                // The notice is stored first and gets its row id, so that opening the list can
                // find it in the notification table and delete it.
                notice.id = notificationDao.insert(notice)
                sendNotifications(listOf(notice))
            }
        }
        assertTrue(shadowOf(manager).allNotifications.isNotEmpty())

        val screen = app.openList(lists, "Market")
        // The newer item is listed first: Milk was added before Bread, yet Bread comes first under
        // "Remaining 2".
        app.until { screen.binding.toolbar.title == "Market" && rows(screen) == listOf("Remaining 2", "Bread 1 x", "Milk 1 x") }
        assertTrue(screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON != 0)
        // The notice is removed from the system tray and from the table, and both are checked.
        app.until { shadowOf(manager).allNotifications.isEmpty() }
        assertTrue(runBlocking { NotificationHelper(app.app).notificationDao.getAll() }.isEmpty())
    }

    @Test
    fun tapTogglesAnItemDoneAndBack() {
        val screen = app.openListWith("Market", "Milk", "Bread")
        row(screen, "Milk").performClick()
        // Marking an item done moves it under a "Completed" header below the remaining items, and
        // both headers are counted.
        app.until { rows(screen) == listOf("Remaining 1", "Bread 1 x", "Completed 1", "Milk 1 x") }
        val name = row(screen, "Milk").findViewById<TextView>(R.id.nameTextView)
        assertTrue(name.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG != 0)
        val milk = runBlocking { items.getItemsByList(screen.listId) }.first { it.name == "Milk" }
        assertTrue(milk.done)
        // The change is stored as pending, to be picked up by the next sync.
        assertEquals(SyncAction.PENDING, milk.transferState)
        row(screen, "Milk").performClick()
        app.until { rows(screen) == listOf("Remaining 2", "Bread 1 x", "Milk 1 x") }
    }

    @Test
    fun swipeTogglesAnItemWhenTheSwipeSettingIsOn_andTapThenDoesNothing() {
        val lists = app.signIn()
        setting(R.string.pref_key_swipe_to_dismiss_activated, true)
        val screen = app.createList(lists, "Market")
        app.addItems(screen, "Milk", "Bread")
        // With swipe turned on, a plain click does nothing. The unchanged rows after one idle show
        // that.
        row(screen, "Milk").performClick()
        app.idle()
        assertEquals(listOf("Remaining 2", "Bread 1 x", "Milk 1 x"), rows(screen))
        app.swipe(screen, row(screen, "Bread"))
        app.until { rows(screen) == listOf("Remaining 1", "Milk 1 x", "Completed 1", "Bread 1 x") }
    }

    @Test
    fun dragTheHandleReordersTheItemsInTheIndividualOrder() {
        val screen = app.openListWith("Market", "Milk", "Bread", "Butter")
        app.bottomBarMenu(screen, R.id.sort_individual)
        app.until { rows(screen) == listOf("Remaining 3", "Milk 1 x", "Bread 1 x", "Butter 1 x") }
        val handle = row(screen, "Butter").findViewById<View>(R.id.dragHandleImageView)
        assertEquals(View.VISIBLE, handle.visibility)
        // Butter's handle pulled up above Milk (not into the list's edge, where it would scroll)
        val x = handle.left + handle.width / 2f
        // The handle's position is relative to its row, so the row's top is added to get the y
        // coordinate within the list.
        val from = row(screen, "Butter").top + handle.top + handle.height / 2f
        val to = from - (row(screen, "Butter").top - row(screen, "Milk").top) * 1.2f
        // Thirteen evenly spaced points, down at the first and up at the last, sent one frame
        // apart.
        app.gesture(screen.binding.recyclerView, (0..12).map { x to from + (to - from) * it / 12 })
        app.until { rows(screen) == listOf("Remaining 3", "Butter 1 x", "Milk 1 x", "Bread 1 x") }
        // The drop is stored in the background, with the positions renumbered
        app.until { runBlocking { items.getItemsByList(screen.listId) }.map { it.name to it.position }.toSet() ==
            setOf("Butter" to 1, "Milk" to 2, "Bread" to 3) }
    }

    @Test
    fun searchFiltersTheItemsAndClosingItShowsAllAgain() {
        val screen = app.openListWith("Market", "Milk", "Bread", "Butter")
        val search = screen.binding.toolbar.menu.findItem(R.id.menu_search)
        search.expandActionView()
        val view = search.actionView as SearchView
        view.setQuery("bu", false)
        // "bu" matches Butter but not Bread or Milk. The lowercase query also matches the
        // capitalised name. The header then counts only the matches.
        app.until { rows(screen) == listOf("Remaining 1", "Butter 1 x") }
        search.collapseActionView()
        // Four rows means the header plus all three items again.
        app.until { rows(screen).size == 4 }
    }

    @Test
    fun shareSendsTheRemainingAndCompletedItems() {
        val screen = app.openListWith("Market", "Milk", "Bread")
        row(screen, "Milk").performClick()
        app.until { rows(screen).contains("Completed 1") }
        screen.binding.toolbar.menu.performIdentifierAction(R.id.menu_share, 0)
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, send.action)
        assertEquals("Market", send.getStringExtra(Intent.EXTRA_SUBJECT))
        // The text lists remaining items, then completed ones, each section headed by its count,
        // as quantity "x" name, followed by the app's share footer.
        assertEquals("Remaining (1)\n1 x Bread\n\nCompleted (1)\n1 x Milk\n\n" + app.app.getString(R.string.share_footer),
            send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun cleanUpRemovesTheDoneItemsAndResetMarksThemUndone() {
        val screen = app.openListWith("Market", "Milk", "Bread", "Butter")
        row(screen, "Milk").performClick()
        app.until { rows(screen).contains("Completed 1") }
        row(screen, "Butter").performClick()
        app.until { rows(screen).contains("Completed 2") }

        app.bottomBarMenu(screen, R.id.menu_rollback)
        app.confirm(screen)
        // After a reset nothing is done, so there is no "Completed" header. Items go back to
        // newest first: Butter, Bread, Milk.
        app.until { rows(screen) == listOf("Remaining 3", "Butter 1 x", "Bread 1 x", "Milk 1 x") }

        row(screen, "Milk").performClick()
        app.until { rows(screen).contains("Completed 1") }
        app.bottomBarMenu(screen, R.id.menu_clean_up)
        app.confirm(screen)
        app.until { rows(screen) == listOf("Remaining 2", "Butter 1 x", "Bread 1 x") }
        // Signed in, the removed item is kept, marked deleted, until the server has it.
        val milk = runBlocking { items.getItemsByList(screen.listId) }.single { it.name == "Milk" }
        assertNotNull(milk.deletedAt)
    }

    @Test
    fun cleanUpAndResetWithNothingDoneTellSo() {
        val screen = app.openListWith("Market", "Milk")
        app.bottomBarMenu(screen, R.id.menu_clean_up)
        // With nothing done, no confirm dialog is shown. A snackbar with a message specific to the
        // action is shown instead.
        assertNull(screen.supportFragmentManager.findFragmentByTag("c"))
        assertEquals(app.app.getString(R.string.no_done_items_clean_up), snackbarText(screen))
        app.bottomBarMenu(screen, R.id.menu_rollback)
        assertEquals(app.app.getString(R.string.no_done_items_reset), snackbarText(screen))
    }

    @Test
    fun sortOrdersTheItemsAndIsKept() {
        val screen = app.openListWith("Market", "Milk", "Bread", "Apples")
        app.bottomBarMenu(screen, R.id.sort_name_asc)
        app.until { rows(screen) == listOf("Remaining 3", "Apples 1 x", "Bread 1 x", "Milk 1 x") }
        app.bottomBarMenu(screen, R.id.sort_name_desc)
        app.until { rows(screen) == listOf("Remaining 3", "Milk 1 x", "Bread 1 x", "Apples 1 x") }
        // The checked entry of the bottom bar's menu shows which sort is in effect.
        assertEquals(app.app.getString(R.string.name_desc), checkedSort(screen))
    }

    @Test
    @Config(shadows = [WidgetUpdates::class])
    fun everyWriteQueuesTheDelayedSyncAndRefreshesTheWidgets() {
        val screen = app.openListWith("Market", "Milk", "Bread")
        // A widget is on the home screen
        shadowOf(AppWidgetManager.getInstance(app.app)).bindAppWidgetId(7, ComponentName(app.app, DenkstDuDaranWidgetProvider::class.java))
        // An item's write (toggle) and the list's write (clean up), each after the last sync ran
        for (write in listOf({ row(screen, "Milk").performClick(); app.until { rows(screen).contains("Completed 1") } },
                { app.bottomBarMenu(screen, R.id.menu_clean_up); app.confirm(screen) })) {
            // Cancelling the unique sync and waiting for that to finish means any ENQUEUED sync
            // found afterwards was queued by this write.
            workManager.cancelUniqueWork(SYNC).result.get()
            WidgetUpdates.updated.clear()
            write()
            // Exactly one widget update, for id 7, per write. The list equality also fails if the
            // widget is refreshed twice.
            app.until { WidgetUpdates.updated == listOf(7) && workManager.getWorkInfosForUniqueWork(SYNC).get().any { it.state == WorkInfo.State.ENQUEUED } }
            val queued = workManager.getWorkInfosForUniqueWork(SYNC).get().single { it.state == WorkInfo.State.ENQUEUED }
            // The stored work spec is read to get the delay the sync was queued with, and 3000 ms
            // is expected for both kinds of write.
            val spec = runBlocking(Dispatchers.IO) { WorkManagerImpl.getInstance(app.app).workDatabase.workSpecDao().getWorkSpec(queued.id.toString())!! }
            assertEquals(3000L, spec.initialDelay)
        }
    }

    @Test
    fun editsASelectedItemWithTheUnitPicker() {
        val screen = app.openListWith("Market", "Milk", "Bread")
        app.longPress(screen, row(screen, "Milk"))
        // The long press starts a selection, and its action mode counts the selected items.
        assertEquals("1 selected", screen.actionMode!!.title)
        screen.actionMode!!.menu.performIdentifierAction(R.id.menu_edit, 0)
        app.idle()
        // The edit sheet is found by its tag, and the cast fails if a different sheet is shown
        // under it.
        val sheet = screen.dialog("e") as EditItemSheet
        // The unit picker opens once the sheet is laid out again, which on a device the keyboard
        // coming up does (the host has no keyboard).
        sheet.requireDialog().window!!.decorView.requestLayout()
        app.until { screen.supportFragmentManager.findFragmentByTag("m") != null }
        sheet.binding!!.nameEditText.setText("Oat milk")
        sheet.binding!!.quantityEditText.setText("2")
        val units = screen.dialog("m").requireDialog().findViewById<RecyclerView>(R.id.recycler)
        (0 until units.childCount).map { units.getChildAt(it) }.first { texts(it).firstOrNull() == "kg" }.performClick()
        app.idle()
        sheet.binding!!.button.performClick()
        // Saving replaces the name, quantity and unit shown in the row, and ends the selection.
        app.until { rows(screen) == listOf("Remaining 2", "Bread 1 x", "Oat milk 2 kg") }
        assertNull(screen.actionMode)
    }

    @Test
    fun anEditedQuantityWithNoNumberInItCountsAsOne() {
        val screen = app.openListWith("Market", "Milk")
        app.longPress(screen, row(screen, "Milk"))
        screen.actionMode!!.menu.performIdentifierAction(R.id.menu_edit, 0)
        app.idle()
        val sheet = screen.dialog("e") as EditItemSheet
        sheet.binding!!.nameEditText.setText("Oat milk")
        // "." contains no digit. The saved row shows quantity 1, as the test's name states.
        sheet.binding!!.quantityEditText.setText(".")
        sheet.binding!!.button.performClick()
        app.until { rows(screen) == listOf("Remaining 1", "Oat milk 1 x") }
    }

    @Test
    fun withoutQuantitiesTheRowsShowNamesOnlyAndEditRenamesInATextSheet() {
        val lists = app.signIn()
        setting(R.string.pref_key_quantity_and_unit_activated, false)
        val screen = app.createList(lists, "Market")
        app.addItems(screen, "Milk", "Bread")
        // Compared as a set, so only which rows appear is checked, not their order. Without
        // quantities, the rows hold the bare names.
        assertEquals(setOf("Remaining 2", "Bread", "Milk"), rows(screen).toSet())
        app.longPress(screen, row(screen, "Milk"))
        screen.actionMode!!.menu.performIdentifierAction(R.id.menu_edit, 0)
        app.idle()
        // With quantities off, editing opens the plain text sheet, shown under the same tag the
        // lists screen uses for naming a list.
        val sheet = screen.dialog("h").requireDialog()
        sheet.findViewById<EditText>(R.id.editText).setText("Oat milk")
        sheet.findViewById<View>(R.id.button).performClick()
        app.until { rows(screen).toSet() == setOf("Remaining 2", "Bread", "Oat milk") }
        assertNull(screen.actionMode)
    }

    @Test
    fun movesSelectedItemsToAnotherList() {
        val lists = app.signIn()
        app.createList(lists, "Bakery").finish()
        val screen = app.createList(lists, "Market")
        app.addItems(screen, "Milk", "Bread", "Rolls")
        app.longPress(screen, row(screen, "Bread"))
        // While a selection is open, a tap adds the row to it instead of marking the item done.
        app.tap(screen, row(screen, "Rolls"))
        assertEquals("2 selected", screen.actionMode!!.title)
        screen.actionMode!!.menu.performIdentifierAction(R.id.menu_move_to, 0)
        app.idle()
        val sheet = screen.dialog("e").requireDialog().findViewById<RecyclerView>(R.id.recycler)
        app.until { sheet.childCount > 0 }
        // The move sheet lists only the other lists, so Market itself is not offered.
        assertEquals(listOf("Bakery"), (0 until sheet.childCount).map { texts(sheet.getChildAt(it)).first() })
        sheet.getChildAt(0).performClick()
        app.until { rows(screen) == listOf("Remaining 1", "Milk 1 x") }
        // Bakery was created just before Market, so it is taken to have the id one below Market's.
        val bakery = runBlocking { AppDatabase.getInstance().shoppingListDao().findById(screen.listId - 1)!! }
        assertEquals("Bakery", bakery.name)
        // The moved items land in the target list in their previous relative order.
        assertEquals(listOf("Bread", "Rolls"), runBlocking { items.getItemsByList(bakery.id) }.sortedBy { it.position }.map { it.name })
    }

    @Test
    fun deletesSelectedItems() {
        val screen = app.openListWith("Market", "Milk", "Bread")
        app.longPress(screen, row(screen, "Milk"))
        app.tap(screen, row(screen, "Bread"))
        screen.actionMode!!.menu.performIdentifierAction(R.id.menu_delete, 0)
        // With every item gone, no rows (not even a header) remain, and the empty text shows.
        app.until { rows(screen).isEmpty() && screen.binding.emptyTextView.visibility == View.VISIBLE }
        assertNull(screen.actionMode)
    }

    @Test
    fun aListDeletedWhileOpenShowsTheErrorText() {
        val screen = app.openListWith("Market", "Milk")
        // The sync removes a list that another device deleted
        runBlocking { AppDatabase.getInstance().shoppingListDao().run { deleteList(findById(screen.listId)!!) } }
        app.until { screen.binding.errorTextView.visibility == View.VISIBLE }
        assertEquals(app.app.getString(R.string.items_list_deleted), screen.binding.errorTextView.text.toString())
        assertTrue(rows(screen).isEmpty())
        // The error text takes the place of the empty text, so only one of the two is shown.
        assertEquals(View.GONE, screen.binding.emptyTextView.visibility)
    }

    @Test
    fun withoutAnAccountCleanUpAndDeleteRemoveTheRowsAndRenumberTheRest() {
        // Without an account, nothing is kept for a server, so removed items are deleted outright.
        val screen = app.createList(app.withoutAccount(), "Market")
        app.addItems(screen, "Milk", "Bread", "Butter", "Eggs")
        row(screen, "Milk").performClick()
        app.until { rows(screen).contains("Completed 1") }
        app.bottomBarMenu(screen, R.id.menu_clean_up)
        app.confirm(screen)
        app.until { !rows(screen).contains("Completed 1") }
        app.longPress(screen, row(screen, "Butter"))
        screen.actionMode!!.menu.performIdentifierAction(R.id.menu_delete, 0)
        // Of Milk, Bread, Butter and Eggs, Milk was cleaned up and Butter deleted. Eggs, added
        // after Bread, shows first.
        app.until { rows(screen) == listOf("Remaining 2", "Eggs 1 x", "Bread 1 x") }
        val stored = runBlocking { items.getItemsByList(screen.listId) }.sortedBy { it.position }
        // The two items left are renumbered 1 and 2, with no gaps where the removed ones were.
        assertEquals(listOf("Bread" to 1, "Eggs" to 2), stored.map { it.name to it.position })
        assertTrue(stored.all { it.deletedAt == null })
    }

    @Test
    fun anItemMovedDownShiftsTheItemsBetweenUp() {
        val screen = app.openListWith("Market", "Milk", "Bread", "Butter")
        val milk = runBlocking { items.getItemsByList(screen.listId) }.single { it.name == "Milk" }
        // Called directly on the view model: Milk moves from position 1 to 3, so the items between
        // it and its new place move up by one.
        runBlocking { screen.itemsViewModel.moveItem(milk, 1, 3) }
        val stored = runBlocking { items.getItemsByList(screen.listId) }.sortedBy { it.position }
        // Bread moves from 2 to 1 and Butter from 3 to 2, so the positions stay 1 to 3 with no
        // duplicate.
        assertEquals(listOf("Bread" to 1, "Butter" to 2, "Milk" to 3), stored.map { it.name to it.position })
    }

    private val workManager get() = WorkManager.getInstance(app.app)

    /**
     * Written with commit, so the value is stored before the next screen reads it.
     */
    private fun setting(key: Int, on: Boolean) =
        AppPreferences.getPreferences(app.app).edit().putBoolean(app.app.getString(key), on).commit()

    private fun checkedSort(screen: de.rensavio.android.ddd.activity.ItemsActivity): String {
        val menu = screen.binding.bottomAppBar.menu
        // Throws NoSuchElementException if no entry is checked.
        return (0 until menu.size()).map { menu.getItem(it) }.first { it.isChecked }.title.toString()
    }
}
