/*
 * Tests of the lists screen under Robolectric, with a real sync server that AppRule provides.
 * signIn registers an account over HTTP and stores its session in the app's preferences. start
 * then launches the screen, waits for the first sync, and inserts lists straight into Room, so
 * tests begin from known rows. touch, enter and tapAction act on the screen as a finger would, and
 * until runs the looper while Room's threads deliver the results. Each test covers one behaviour:
 * syncing, creating, selecting, sorting, or working without an account.
 */
package lists

import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import androidx.work.WorkManager
import app.quantity.parsing.AppPreferences
import app.ui2.TextInputSheet
import com.google.android.material.progressindicator.LinearProgressIndicator
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ItemsActivity
import de.rensavio.android.ddd.activity.ListsActivity
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.entity.ShoppingItem
import de.rensavio.android.ddd.entity.ShoppingList
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppRule
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration
import java.util.Date
import java.util.UUID

@RunWith(RobolectricTestRunner::class)
class ListsScreenTest {
    companion object {
        /**
         * The unique work names the app enqueues its background jobs under. These must match the
         * app's own names for awaitWork and getWorkInfosForUniqueWork to find the jobs.
         */
        const val SYNC = "de.rensavio.android.ddd.work.SYNC_SHOPPING"
        const val FETCH = "de.rensavio.android.ddd.work.FETCH_SUGGESTION_LISTS"
        const val PUSH = "de.rensavio.android.ddd.work.PUSH_SUGGESTIONS"
    }

    @get:Rule
    val app = AppRule()
    private val dao get() = AppDatabase.getInstance().shoppingListDao()

    /** Signs up on the sync server and stores the session as the app's sign-in does. */
    private fun signIn() {
        val email = UUID.randomUUID().toString() + "@example.org"
        // Goes straight to the server's user-creation endpoint, not through the sign-up screen, so
        // each test gets a fresh account.
        val connection = URL(AppRule.server.baseUrl() + "sync/user/create").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/json")
        connection.outputStream.use { it.write("""{"email":"$email","password":"secret12"}""".toByteArray()) }
        // The access token is taken from the JSON reply with a regex. If the reply has no token,
        // the !! throws.
        val token = Regex("\"accessToken\":\"([^\"]+)\"").find(connection.inputStream.reader().readText())!!.groupValues[1]
        AppPreferences.setAccessToken(app.app, token)
        // Marking the app as not offline lets the screen enable pull-to-refresh and run syncs.
        AppPreferences.setOffline(app.app, false)
        AppPreferences.setEmail(app.app, email)
    }

    /** Starts the app as the launcher does; a signed-in user lands on the lists. */
    private fun launchApp() = app.start() as ListsActivity

    /** Starts the app from the launcher, signed in, waits for the first sync, then adds [lists] (oldest first). */
    private fun start(vararg lists: String): ListsActivity {
        val activity = launchApp()
        // Waiting for the sync that the start queues keeps it from running over the inserted lists
        // later.
        app.awaitWork(SYNC)
        // createdAt grows with the index (1 s, 2 s, and so on), so the last name given is the
        // newest. On a fresh database the ids run 1, 2, 3 in the same order, which the tests use
        // with findByIds.
        runBlocking { lists.forEachIndexed { i, name -> dao.insertList(ShoppingList(name = name, createdAt = Date(1000L * (i + 1)))) } }
        until { rows(activity).size == lists.size }
        return activity
    }

    /** Runs the main looper, moving its clock, until the condition holds (Room answers from its own threads). */
    private fun until(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        // The condition is checked before the first frame, so a condition that already holds
        // returns without running the looper. Each round advances the looper 50 ms, then sleeps 20
        // ms of real time, within a 10 s wall-clock limit.
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "condition not met" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            Thread.sleep(20)
        }
    }

    private fun rows(activity: ListsActivity): List<String> {
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // Reads only the name text of each attached row, without the subtext.
        return (0 until rv.childCount).map { rv.getChildAt(it).findViewById<TextView>(R.id.nameTextView).text.toString() }
    }

    /** A finger on the row showing [name]: a tap, or held down for a long press. */
    private fun touch(activity: ListsActivity, name: String, long: Boolean = false) {
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The row is found by the index of its name in rows, which matches child order.
        val row = rv.getChildAt(rows(activity).indexOf(name))
        val down = SystemClock.uptimeMillis()
        fun event(action: Int) = rv.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action,
            row.left + row.width / 2f, row.top + row.height / 2f, 0))
        event(MotionEvent.ACTION_DOWN)
        // Held past the platform's long-press timeout plus 100 ms for a long press, or 50 ms for a
        // tap. Both events share the down time, so they form one gesture.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(if (long) ViewConfiguration.getLongPressTimeout() + 100L else 50L))
        event(MotionEvent.ACTION_UP)
        app.idle()
    }

    /** Types [text] into the text input sheet that is showing and taps its button. */
    private fun enter(activity: ListsActivity, text: String) {
        val sheet = activity.supportFragmentManager.findFragmentByTag(TextInputSheet.TAG) as DialogFragment
        sheet.requireDialog().findViewById<EditText>(R.id.editText).setText(text)
        // performClick returns true only if a click listener handled the click, so the assertion
        // fails on an unwired button.
        assertTrue(sheet.requireDialog().findViewById<View>(R.id.button).performClick())
        app.idle()
    }

    private fun tapAction(activity: ListsActivity, id: Int) = assertTrue(activity.findViewById<View>(id).performClick())

    /**
     * Returns null when no activity was started. Otherwise it checks that the items screen was
     * started and returns the list id from the extra, or -1 if the extra is missing.
     */
    private fun startedList(activity: ListsActivity): Long? = shadowOf(activity).nextStartedActivity
        ?.also { assertEquals(ItemsActivity::class.java.name, it.component!!.className) }
        ?.getLongExtra("de.rensavio.android.ddd.extra.ID", -1)

    @Test
    fun listsShowWithProgressAndEmptyText() {
        signIn()
        val activity = launchApp()
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        val empty = activity.findViewById<View>(R.id.emptyTextView)
        app.awaitWork(SYNC)
        // The empty text is checked only after the sync, when the spinner is off.
        assertFalse(refresh.isRefreshing)
        assertEquals(View.VISIBLE, empty.visibility)
        runBlocking {
            val id = dao.insertList(ShoppingList(name = "Groceries", createdAt = Date(1000L)))
            AppDatabase.getInstance().shoppingItemDao().insertItems(listOf(ShoppingItem(listId = id, name = "Milk"),
                ShoppingItem(listId = id, name = "Eggs", done = true, doneAt = Date())))
            dao.insertList(ShoppingList(name = "Hardware", createdAt = Date(2000L)))
        }
        until { activity.adapter.itemCount == 2 }
        val rv = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The newer list comes first. The subtext counts the done items out of all items, and "No
        // items" is shown for an empty list.
        assertEquals(listOf("Hardware | No items", "Groceries | 1 of 2 items done"), (0..1).map {
            rows(activity)[it] + " | " + rv.getChildAt(it).findViewById<TextView>(R.id.subTextView).text })
        val progress = rv.getChildAt(1).findViewById<LinearProgressIndicator>(R.id.progressIndicator)
        // The list with one of two items done shows its bar at 100 of a maximum of 200.
        assertEquals(listOf(100, 200), listOf(progress.progress, progress.max))
        assertEquals(View.GONE, empty.visibility)
    }

    @Test
    fun pullToRefreshStartsTheSyncAndStopsWhenItIsDone() {
        signIn()
        val activity = start()
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        assertFalse(refresh.isRefreshing)
        val work = WorkManager.getInstance(app.app)
        // The id of the sync queued on start. A new id later shows that the pull queued another
        // sync.
        val first = work.getWorkInfosForUniqueWork(SYNC).get().single().id
        // A finger dragging down the screen and letting go, one event a frame.
        val looper = shadowOf(Looper.getMainLooper())
        val down = SystemClock.uptimeMillis()
        // A down at y 40, eighteen moves from 60 to 400 in steps of 20, and an up at 400, all at x
        // 160.
        for ((action, y) in listOf(MotionEvent.ACTION_DOWN to 40) + (60..400 step 20).map { MotionEvent.ACTION_MOVE to it } +
            listOf(MotionEvent.ACTION_UP to 400)) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, 160f, y.toFloat(), 0))
            looper.idleFor(Duration.ofMillis(16))
        }
        assertTrue(refresh.isRefreshing)
        // The spinner's move into place has run; Robolectric ends a view's animation without the
        // View.onAnimationEnd that drawing calls, which the layout waits for to report the refresh.
        looper.idleFor(Duration.ofMillis(500))
        // Reaches the layout's private circle view by reflection, to make the call that a drawn
        // animation would make.
        val circle = SwipeRefreshLayout::class.java.getDeclaredField("mCircleView").apply { isAccessible = true }.get(refresh)
        circle.javaClass.getMethod("onAnimationEnd").apply { isAccessible = true }.invoke(circle)
        assertNotEquals(first, work.getWorkInfosForUniqueWork(SYNC).get().single().id)
        // The refresh also waits for the fetch and push jobs before the spinner stops, so all
        // three are awaited.
        app.awaitWork(SYNC, FETCH, PUSH)
        assertFalse(refresh.isRefreshing)
    }

    @Test
    fun newListIsCreatedAndOpens() {
        signIn()
        val activity = start("Hardware")
        assertTrue(activity.findViewById<View>(R.id.fab).performClick())
        app.idle()
        // The sheet opens empty, and a list needs a name.
        val sheet = activity.supportFragmentManager.findFragmentByTag(TextInputSheet.TAG) as DialogFragment
        // The create button stays disabled while the name is empty.
        assertFalse(sheet.requireDialog().findViewById<View>(R.id.button).isEnabled)
        enter(activity, "Party")
        var opened: Long? = null
        // On a device the keyboard closing with the sheet lays the lists out again; the layout
        // manager opens the new list from the first layout that holds its row.
        until { opened = startedList(activity); activity.binding.recyclerView.requestLayout(); opened != null }
        assertEquals("Party", runBlocking { dao.findById(opened!!) }!!.name)
        assertTrue(rows(activity).contains("Party"))
    }

    @Test
    fun listsAreRenamedAndDeleted() {
        signIn()
        val activity = start("Bakery", "Cheese", "Hardware")
        touch(activity, "Bakery", long = true)
        // A long press starts a selection, and the action mode title counts the selected rows.
        assertEquals("1 selected", activity.actionMode!!.title)
        tapAction(activity, R.id.menu_edit)
        app.idle()
        enter(activity, "Bread")
        until { rows(activity).contains("Bread") }
        assertNull(activity.actionMode)

        touch(activity, "Cheese", long = true)
        touch(activity, "Hardware")
        assertEquals("2 selected", activity.actionMode!!.title)
        // Editing is offered only for a single selected list.
        assertFalse(activity.actionMode!!.menu.findItem(R.id.menu_edit).isVisible)
        tapAction(activity, R.id.menu_delete)
        until { rows(activity) == listOf("Bread") }
        // Signed in, deleted lists are kept but marked deleted. Of ids 1 to 3, only the renamed
        // list is not marked.
        assertEquals(1, runBlocking { dao.findByIds(listOf(1, 2, 3)) }.count { it.deletedAt == null })
    }

    @Test
    fun sortOrderIsAppliedAndCheckedOnTheNextStart() {
        signIn()
        val activity = start("Cheese", "Apples", "Bakery")
        val menu = activity.findViewById<Toolbar>(R.id.toolbar).menu
        // Creation order is the sort that is checked before any choice is made.
        assertTrue(menu.findItem(R.id.sort_created).isChecked)
        assertTrue(menu.performIdentifierAction(R.id.sort_name_asc, 0))
        until { rows(activity) == listOf("Apples", "Bakery", "Cheese") }
        activity.finish()
        val next = launchApp()
        // A new screen launched after the first one finished shows the chosen sort, and has it
        // checked, so the choice is stored.
        until { rows(next) == listOf("Apples", "Bakery", "Cheese") }
        assertTrue(next.findViewById<Toolbar>(R.id.toolbar).menu.findItem(R.id.sort_name_asc).isChecked)
    }

    @Test
    fun tapOpensTheListButNotWhileSelecting() {
        signIn()
        val activity = start("Bakery", "Cheese")
        touch(activity, "Cheese", long = true)
        // While selecting, a tap adds the row to the selection instead of opening it.
        touch(activity, "Bakery")
        assertNull(startedList(activity))
        assertEquals("2 selected", activity.actionMode!!.title)
        touch(activity, "Bakery")
        touch(activity, "Cheese")
        // Tapping both selected rows clears the selection, which closes the action mode without
        // opening a list.
        assertNull(activity.actionMode)
        assertNull(startedList(activity))
        touch(activity, "Bakery")
        assertEquals(runBlocking { dao.findByIds(listOf(1, 2)) }.single { it.name == "Bakery" }.id, startedList(activity))
    }

    @Test
    fun withoutAccountListsAreNotSyncedAndDeletedAtOnce() {
        AppPreferences.setOffline(app.app, true)
        val activity = launchApp()
        val refresh = activity.findViewById<SwipeRefreshLayout>(R.id.swipeRefreshLayout)
        // Without an account, pull-to-refresh is disabled from the start.
        assertFalse(refresh.isEnabled)
        assertFalse(refresh.isRefreshing)
        until { activity.findViewById<View>(R.id.emptyTextView).visibility == View.VISIBLE }
        val id = runBlocking { dao.insertList(ShoppingList(name = "Bakery")) }
        until { rows(activity) == listOf("Bakery") }
        touch(activity, "Bakery", long = true)
        tapAction(activity, R.id.menu_delete)
        until { rows(activity).isEmpty() }
        // findAnyById also returns lists marked deleted, so null shows the row itself is gone.
        assertNull(runBlocking { dao.findAnyById(id) })
        // The empty text is back, though the lists query reported the deleted list once more.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.emptyTextView).visibility)
        // Leaving the selection gives pull-to-refresh back only to a signed-in user.
        assertFalse(refresh.isEnabled)
    }

    @Test
    fun selectionSurvivesRecreation() {
        signIn()
        start("Bakery", "Cheese")
        val id = runBlocking { dao.findByIds(listOf(1, 2)) }.single { it.name == "Cheese" }.id
        // Built through a controller so that the same screen can be recreated below. Its rows are
        // awaited before touching them.
        val controller = Robolectric.buildActivity(ListsActivity::class.java).setup()
        until { rows(controller.get()).size == 2 }
        touch(controller.get(), "Cheese", long = true)
        // Recreation replaces the activity, so the new instance is taken from the controller. Its
        // action mode must show the restored selection.
        val activity = controller.recreate().get()
        app.idle()
        assertEquals("1 selected", activity.actionMode!!.title)
        tapAction(activity, R.id.menu_delete)
        // Signed in, deleting marks the list instead of removing it, so the row is polled until
        // deletedAt is set.
        until { runBlocking { dao.findAnyById(id) }!!.deletedAt != null }
    }
}
