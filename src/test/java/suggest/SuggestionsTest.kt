/*
 * Tests the suggestion lists screen and a list's items screen end to end, against lists published
 * on AppRule's shared server. Each test first either signs in with a fresh account or marks the
 * app offline, then reaches the screens through the launcher and settings as a user would. Touches
 * are real MotionEvents dispatched to the activity, so taps, long presses and swipes go through
 * the views' own gesture handling. Every read of the shown rows polls with until, because the rows
 * arrive from database and worker threads. Ids of published lists are kept and withdrawn after
 * each test, and server state is read back through Api with the signed-in user's credentials.
 */
package suggest

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.LocaleList
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.widget.CompoundButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.preference.PreferenceGroupAdapter
import androidx.recyclerview.widget.RecyclerView
import app.api.Api
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.SuggestionItemsActivity
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.model.User
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppRule
import testing.texts
import util.InputUtils
import java.time.Duration
import java.util.Date
import java.util.Locale
import java.util.UUID

/**
 * The suggestion lists screen and a suggestion list's items, on the lists the stand-in
 * server hands out (the user's own list and a predefined one) and on the device's own list of a
 * user without an account. The path starts at the lists screen, where the launcher routes a
 * signed-in user, and goes on as a user taps: menu Settings, the row Suggestion lists.
 */
@RunWith(RobolectricTestRunner::class)
class SuggestionsTest {
    @get:Rule
    val app = AppRule()

    /**
     * Ids returned by the server for lists this test published, withdrawn in withdraw.
     */
    private val published = mutableListOf<String>()
    /**
     * Basic auth header for the signed-in user. It stays empty until signIn and is only used by
     * onServer.
     */
    private var credentials = ""

    /**
     * Runs even after a failed test, because the server lives for the whole JVM and later tests
     * would otherwise see these lists.
     */
    @After
    fun withdraw() = published.forEach { AppRule.server.withdraw(it) }

    @Test
    fun listsScreenShowsPersonalAndPredefinedListsAndOpensOne() {
        // The returned id also names the unique work that downloads this list's items.
        val groceries = publish("Groceries", "en", "Bread", "Milk")
        signIn()
        val lists = openSuggestionLists()
        // Rows come in display order: a section header, then each list's name followed by its
        // state.
        assertEquals(listOf("Personal lists", "My suggestions", "Activated", "Predefined lists", "Groceries", "Activated"), rows(lists))
        val items = tapRow(lists, "Groceries")
        app.awaitWork("de.rensavio.android.ddd.work.DOWNLOAD_SUGGESTION_ITEMS_$groceries")
        until("items shown") { rows(items) == listOf("Bread", "Milk") }
        assertEquals("Groceries", (items as AppCompatActivity).supportActionBar!!.title)
    }

    @Test
    fun predefinedListIsReadOnlyAndIsSwitchedOff() {
        val groceries = publish("Groceries", "en", "Bread")
        signIn()
        val items = tapRow(openSuggestionLists(swipeToDismiss = true), "Groceries")
        app.awaitWork("de.rensavio.android.ddd.work.DOWNLOAD_SUGGESTION_ITEMS_$groceries")
        until("items shown") { rows(items) == listOf("Bread") }
        // A predefined list offers no add button.
        assertEquals(View.GONE, items.findViewById<View>(R.id.fab).visibility)
        // Tap, long press and swipe are all tried on a read-only row. None may open the text
        // sheet, start selection mode or offer an undo.
        row(items, "Bread").performClick()
        longPress(items, row(items, "Bread"))
        swipe(items, row(items, "Bread"))
        assertNull(sheet(items))
        assertNull((items as SuggestionItemsActivity).actionMode)
        assertNull(items.snackbar)
        assertEquals(listOf("Bread"), rows(items))

        val switch = items.findViewById<CompoundButton>(R.id.switchView)
        // A predefined list starts switched on and can be switched off.
        assertTrue(switch.isChecked && switch.isEnabled)
        switch.performClick()
        // The switch writes to the database off the main thread, so the stored flag is polled.
        until("list switched off") { runBlocking { dao().findByUuid(groceries)!!.enabled } == false }
        // A freshly opened lists screen shows the list under its new state.
        assertTrue(rows(openSuggestionLists()).containsAll(listOf("Groceries", "Deactivated")))
    }

    @Test
    fun ownListIsEditedAndEachChangeReachesTheServer() {
        signIn()
        val items = tapRow(openSuggestionLists(), "My suggestions")
        // The user's own list is the single prime list. single() fails if the database holds none
        // or several.
        val own = runBlocking { dao().findPrimeLists().single().uuid!! }
        val switch = items.findViewById<CompoundButton>(R.id.switchView)
        // The own list is always on: checked, but its switch cannot be used.
        assertTrue(switch.isChecked && !switch.isEnabled)

        items.findViewById<View>(R.id.fab).performClick()
        submit(items, "Apples")
        // The add button is pressed again for the second name, which opens a new text sheet for
        // submit to fill.
        submit(items.also { it.findViewById<View>(R.id.fab).performClick() }, "Pears")
        until("added on the server") { onServer(own) == listOf("Apples", "Pears") }

        // Tapping an own row opens the text sheet prefilled with its name, so the next submit
        // renames it.
        row(items, "Apples").performClick()
        assertEquals("Apples", sheetText(items))
        submit(items, "Green apples")
        until("renamed on the server") { onServer(own) == listOf("Green apples", "Pears") }

        longPress(items, row(items, "Pears"))
        val mode = (items as SuggestionItemsActivity).actionMode!!
        assertEquals("1 selected", mode.title)
        // Invokes the action mode's delete item as if the user had chosen it.
        mode.menu.performIdentifierAction(R.id.menu_delete, 0)
        until("deleted on the server") { onServer(own) == listOf("Green apples") }
        until("row removed") { rows(items) == listOf("Green apples") }
    }

    @Test
    fun swipedSuggestionComesBackOnUndoAndIsDeletedOtherwise() {
        signIn()
        val items = tapRow(openSuggestionLists(swipeToDismiss = true), "My suggestions")
        val own = runBlocking { dao().findPrimeLists().single().uuid!! }
        items.findViewById<View>(R.id.fab).performClick()
        submit(items, "Apples")
        until("added on the server") { onServer(own) == listOf("Apples") }

        // The swipe removes the row at once and offers an undo in a snackbar.
        swipe(items, row(items, "Apples"))
        until("row swiped away") { rows(items).isEmpty() }
        val snackbar = (items as SuggestionItemsActivity).snackbar!!
        snackbar.view.findViewById<View>(com.google.android.material.R.id.snackbar_action).performClick()
        until("row back") { rows(items) == listOf("Apples") }

        swipe(items, row(items, "Apples"))
        // A tap on the toolbar instead of the undo action is expected to let the deletion go
        // through to the server.
        tap(items, items.findViewById(R.id.toolbar))
        until("deleted on the server") { onServer(own).isEmpty() }
        until("row removed") { rows(items).isEmpty() }
    }

    @Test
    fun withoutAccountTheDevicesListIsEditedHereOnly() {
        useWithoutAccount()
        val items = tapRow(openSuggestionLists(), "My suggestions")
        items.findViewById<View>(R.id.fab).performClick()
        submit(items, "Apples")
        longPress(items, row(items, "Apples"))
        (items as SuggestionItemsActivity).actionMode!!.menu.performIdentifierAction(R.id.menu_delete, 0)
        // Without an account a deleted suggestion is gone at once: there is no server to tell.
        until("row removed") { rows(items).isEmpty() }
        val own = runBlocking { dao().findPrimeLists().single() }
        // Besides the screen, the database itself holds no items for the device's own list.
        assertEquals(0, runBlocking { AppDatabase.getInstance().suggestionItemDao().getAllByListId(own.rowId) }.size)
    }

    @Test
    fun listsFollowTheAppsLanguage() {
        publish("Groceries", "en", "Bread")
        publish("Lebensmittel", "de", "Brot")
        useWithoutAccount()
        val lists = openSuggestionLists()
        // Under the test's starting locale only the English list is shown.
        assertTrue("Groceries" in rows(lists) && "Lebensmittel" !in rows(lists))
        val before = LocaleList.getDefault()
        try {
            // Changing the default locale and sending the system's locale broadcast is how a
            // language change reaches a running app.
            LocaleList.setDefault(LocaleList(Locale.GERMANY))
            app.app.sendBroadcast(Intent(Intent.ACTION_LOCALE_CHANGED))
            until("German lists shown") { "Lebensmittel" in rows(lists) && "Groceries" !in rows(lists) }
        } finally {
            // Restored so that later tests in the same JVM start from the same locale.
            LocaleList.setDefault(before)
        }
    }

    // --- the way there ---

    private fun publish(name: String, language: String, vararg items: String) =
        AppRule.server.publish(name, language, *items).also { published += it }

    /** Use without an account, as "no thanks" on the onboarding screen leaves it. */
    private fun useWithoutAccount() = AppPreferences.setOffline(app.app, true)

    /** An account on the stand-in server, signed in as OnboardingActivity.completeSignIn leaves it. */
    private fun signIn() {
        // A random address, so repeated runs against the long-lived server never meet an existing
        // account.
        val email = "suggest-" + UUID.randomUUID() + "@example.org"
        // The account is created with the client's basic credentials. The returned user carries
        // the access token that the following preferences store.
        val user = runBlocking {
            Api.api.createUser(Credentials.basic("YOUR_CLIENT_ID", "YOUR_CLIENT_SECRET"), User(email = email, password = "secret"))
        }
        AppPreferences.setAccessToken(app.app, user.accessToken)
        AppPreferences.setOffline(app.app, false)
        AppPreferences.setEmail(app.app, email)
        // onServer authenticates as this user with e-mail and access token. The !! throws if the
        // server returned no token.
        credentials = Credentials.basic(email, user.accessToken!!)
    }

    /**
     * The app from the launcher, which fetches the suggestion lists and shows the lists screen,
     * then menu Settings and its row Suggestion lists; the swipe option is switched on there
     * first if asked.
     */
    private fun openSuggestionLists(swipeToDismiss: Boolean = false): Activity {
        // Granted first, so the lists screen has no system permission screen to ask for.
        shadowOf(app.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val lists = app.start()
        // The launcher queues the suggestion lists fetch. Waiting for it makes sure the lists
        // screen has data to show.
        app.awaitWork("de.rensavio.android.ddd.work.FETCH_SUGGESTION_LISTS")
        shadowOf(lists).clickMenuItem(R.id.menu_settings)
        val settings = app.launch(shadowOf(lists).nextStartedActivity)
        // Switched on the settings screen before leaving it, so the items screen opens with
        // swiping enabled.
        if (swipeToDismiss) preferenceRow(settings, "swipe_to_dismiss_activated").performClick()
        preferenceRow(settings, "suggestion_lists").performClick()
        val suggestionLists = app.launch(shadowOf(settings).nextStartedActivity)
        until("lists shown") { rows(suggestionLists).isNotEmpty() }
        return suggestionLists
    }

    /**
     * Preference rows are recycled views, so the row's position is scrolled into view and the list
     * idled until its holder is bound. The !! throws if the row is still not laid out.
     */
    private fun preferenceRow(settings: Activity, key: String): View {
        val list = settings.findViewById<RecyclerView>(androidx.preference.R.id.recycler_view)
        val position = (list.adapter as PreferenceGroupAdapter).getPreferenceAdapterPosition(key)
        list.scrollToPosition(position)
        app.idle()
        return list.findViewHolderForAdapterPosition(position)!!.itemView
    }

    private fun tapRow(activity: Activity, text: String): Activity {
        row(activity, text).performClick()
        app.idle()
        // The row's click starts the next screen, which is then followed like any other start.
        return app.launch(shadowOf(activity).nextStartedActivity)
    }

    // --- what the user sees and does ---

    private fun list(activity: Activity) = activity.findViewById<RecyclerView>(R.id.recyclerView)

    /**
     * Only attached children are read, so rows scrolled out of view are missing. Each row may
     * contribute several texts, such as a list's name and its state.
     */
    private fun rows(activity: Activity): List<String> = list(activity).let { list ->
        (0 until list.childCount).flatMap { texts(list.getChildAt(it)) }
    }

    /** The shown row holding the text, once the screen shows it (its lists come from the database's threads). */
    private fun row(activity: Activity, text: String): View = list(activity).let { list ->
        fun find() = (0 until list.childCount).map { list.getChildAt(it) }.firstOrNull { text in texts(it) }
        // Fails with "row <text>" if the row is not shown within until's time limit.
        until("row $text") { find() != null }
        find()!!
    }

    /**
     * Idles first so a sheet opened by the last action is attached. The text sheet is found by its
     * fragment tag, and this is null while none is shown.
     */
    private fun sheet(activity: Activity) = app.idle().let { (activity as AppCompatActivity) }.supportFragmentManager.findFragmentByTag("h") as DialogFragment?

    private fun sheetText(activity: Activity) =
        sheet(activity)!!.dialog!!.findViewById<TextView>(R.id.editText).text.toString()

    /** Types the name into the open text sheet and presses its button. */
    private fun submit(activity: Activity, name: String) {
        app.idle()
        val dialog = sheet(activity)!!.dialog!!
        dialog.findViewById<TextView>(R.id.editText).text = name
        dialog.findViewById<View>(R.id.button).performClick()
        // Submission goes through the app's own threads, so the call returns only once the name is
        // among the rows.
        until("$name shown") { name in rows(activity) }
    }

    private fun tap(activity: Activity, view: View) {
        // A short press: both events land at the view's centre, 10 ms of looper time apart.
        touch(activity, view, MotionEvent.ACTION_DOWN)
        touch(activity, view, MotionEvent.ACTION_UP)
        app.idle()
    }

    private fun longPress(activity: Activity, view: View) {
        val down = touch(activity, view, MotionEvent.ACTION_DOWN)
        // Moves the looper clock past the long-press timeout while the finger is still down, so
        // the view's pending long-press callback fires before the UP.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100L))
        // Passing the DOWN's time marks the UP as part of the same gesture.
        touch(activity, view, MotionEvent.ACTION_UP, down)
        app.idle()
    }

    /** Drags the row to the right, past the middle of the screen, and lets it go. */
    private fun swipe(activity: Activity, view: View) {
        // Starts 10 px in from the row's left edge.
        val down = touch(activity, view, MotionEvent.ACTION_DOWN, dx = 10f)
        // Moves in 30 px steps up to the row's full width. A 300 px row, for example, gets moves
        // at 30, 60 and so on up to 300.
        for (dx in 30..view.width step 30) touch(activity, view, MotionEvent.ACTION_MOVE, down, dx.toFloat())
        touch(activity, view, MotionEvent.ACTION_UP, down, view.width.toFloat())
        // A second of looper time lets the swipe's settle animation and dismissal callback finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    /**
     * Builds one event at the view's window location, dx across and half its height down. downTime
     * defaults to now, so a gesture passes the DOWN's returned time into its later events.
     */
    private fun touch(activity: Activity, view: View, action: Int, downTime: Long = SystemClock.uptimeMillis(), dx: Float = view.width / 2f): Long {
        val at = IntArray(2).also { view.getLocationInWindow(it) }
        val event = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, at[0] + dx, at[1] + view.height / 2f, 0)
        activity.dispatchTouchEvent(event)
        // The event goes back to the platform's pool once dispatched.
        event.recycle()
        // Moving the paused clock 10 ms gives each following event a later time and runs anything
        // the event posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        return downTime
    }

    /** Lets the app work (the looper, the database, the workers) until the condition holds. */
    private fun until(what: String, condition: () -> Boolean) {
        // Wall-clock limit of 20 s. check throws IllegalStateException naming what was not
        // reached.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "not reached: $what" }
            // Each round moves the looper clock 100 ms for delayed work, then sleeps 20 ms so
            // database and worker threads can progress.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    private fun dao() = AppDatabase.getInstance().suggestionListDao()

    /** The names of the list's suggestions as the server now holds them. */
    private fun onServer(listUuid: String) = runBlocking {
        // Deleted items still come back with a deleted flag, so they are filtered out. The !!
        // throws on a response without a body.
        Api.api.getSuggestionItems(credentials, InputUtils.formatDate(Date()), null, listUuid).body()!!.data
            .filter { !it.deleted }.map { it.name }
    }
}
