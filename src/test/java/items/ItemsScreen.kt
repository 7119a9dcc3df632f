/*
 * Helpers that drive the app's screens the way a user would, using Robolectric, so tests can reach
 * the items screen with real data. signIn and withoutAccount go through the onboarding to the
 * lists screen, createList opens a new list, and addItems fills it through the new-item screen;
 * openListWith chains these three. The others read or touch the open items screen: rows and row
 * read its visible rows, and gesture, swipe, longPress and tap send timed touch events. Every step
 * runs the main looper, through idle or until, because the app writes in the background and its
 * screens only change once the looper has processed the resulting messages.
 */
package items

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ItemsActivity
import de.rensavio.android.ddd.activity.ListsActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import testing.AppRule
import testing.texts

/**
 * What a user does before the items screen: starts the app from the launcher and signs up by
 * e-mail on the onboarding (or, without an account, skips it), lands on the lists screen, creates a
 * list there (which opens it) and adds items through the new-item screen.
 */
fun AppRule.signIn(email: String = "user-${java.util.UUID.randomUUID()}@example.com"): ListsActivity {
    // Granted up front, so that no permission request comes up while the test steps through the
    // flow.
    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    val onboarding = start()
    onboarding.findViewById<View>(R.id.signUpButton).performClick()
    idle()
    // A start for result is also recorded as a plain started activity. Taking that plain record
    // here leaves openedLists to find the lists screen as the next start.
    val started = shadowOf(onboarding).nextStartedActivityForResult.also { shadowOf(onboarding).nextStartedActivity }
    // The sign-up screen is built from the exact intent the onboarding sent, so it receives the
    // same extras it would on a device.
    val signUp = Robolectric.buildActivity(Class.forName(started.intent.component!!.className)
        .asSubclass(Activity::class.java), started.intent).setup().get()
    signUp.findViewById<EditText>(R.id.emailEditText).setText(email)
    signUp.findViewById<EditText>(R.id.passwordEditText).setText("secret123")
    signUp.findViewById<View>(R.id.button).performClick()
    // Sign-up finishes itself only after its background work succeeds, so waiting for isFinishing
    // also waits for the account to exist.
    until { signUp.isFinishing }
    // Robolectric does not return a result to the caller by itself. Handing over the sign-up's
    // result code and data is what moves the onboarding on to the lists.
    shadowOf(onboarding).receiveResult(started.intent, shadowOf(signUp).resultCode, shadowOf(signUp).resultIntent)
    return openedLists(onboarding)
}

/** The onboarding's "skip": the app is used without an account. */
fun AppRule.withoutAccount(): ListsActivity {
    val onboarding = start()
    onboarding.findViewById<View>(R.id.skipButton).performClick()
    return openedLists(onboarding)
}

private fun AppRule.openedLists(onboarding: Activity): ListsActivity {
    // The onboarding finishes once it has started the lists screen, so that start is then the next
    // one recorded.
    until { onboarding.isFinishing }
    return launch(shadowOf(onboarding).nextStartedActivity) as ListsActivity
}

/** Creates a list on the lists screen; the screen opens it. */
fun AppRule.createList(lists: ListsActivity, name: String): ItemsActivity {
    lists.findViewById<View>(R.id.fab).performClick()
    idle()
    // The sheet is found by the tag under which the lists screen shows it. The cast throws if no
    // such fragment is showing.
    val sheet = lists.supportFragmentManager.findFragmentByTag("h") as DialogFragment
    sheet.requireDialog().findViewById<EditText>(R.id.editText).setText(name)
    sheet.requireDialog().findViewById<View>(R.id.button).performClick()
    var next: Intent? = null
    // Creating the list is a background write, and the items screen is only started once the write
    // is done, so this polls until that start appears.
    until { next = shadowOf(lists).nextStartedActivity; next != null }
    return launch(next!!) as ItemsActivity
}

/** Adds the items through the new-item screen the FAB opens, then goes back to the list. */
fun AppRule.addItems(items: ItemsActivity, vararg names: String) {
    items.binding.fab.performClick()
    idle()
    val newItem = launch(shadowOf(items).nextStartedActivity)
    for (name in names) {
        newItem.findViewById<EditText>(R.id.nameEditText).setText(name)
        newItem.findViewById<View>(R.id.button).performClick()
        // A row counts as shown if it is the name alone (quantities turned off) or the name
        // followed by a space (for example "Milk 1 x"). The space keeps "Milk" from matching a row
        // "Milky 1 x".
        until { rows(items).any { it.startsWith("$name ") || it == name } }
    }
    // Finishing the new-item screen stands in for going back. The items screen is still the same
    // activity object and keeps showing its rows.
    newItem.finish()
    idle()
}

/** Signed in, a new list with the given items open on the items screen. */
fun AppRule.openListWith(name: String, vararg items: String): ItemsActivity {
    val screen = createList(signIn(), name)
    addItems(screen, *items)
    return screen
}

/** Runs the main looper, a frame at a time, until the condition holds (background writes land meanwhile). */
fun AppRule.until(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    // The deadline uses wall-clock time, not the looper's clock, because the looper's clock only
    // moves when idleFor is called.
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Each round advances the main looper by one 16 ms frame, checks the condition, and then
        // sleeps 20 ms of real time so that Room and WorkManager threads can finish. The condition
        // is checked only after at least one frame. On timeout, check throws
        // IllegalStateException.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in time" }
        Thread.sleep(20)
    }
}

/** The rows the items screen shows, each as its visible texts joined by a space. */
fun rows(items: ItemsActivity): List<String> {
    val list = items.binding.recyclerView
    // Only attached children are read, so rows scrolled out of view are missing. Section headers
    // count as rows, for example "Remaining 2".
    return (0 until list.childCount).map { texts(list.getChildAt(it)).joinToString(" ") }
}

/** The row whose first text is the name. */
fun row(items: ItemsActivity, name: String): View {
    val list = items.binding.recyclerView
    // Matches on the first text of a row, so a header such as "Remaining 2" never matches an item
    // name. Throws NoSuchElementException if no visible row matches.
    return (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).firstOrNull() == name }
}

/** Taps an entry of the bottom bar's menu, as a user does. */
fun AppRule.bottomBarMenu(items: ItemsActivity, id: Int) {
    // Runs the menu item's action directly instead of touching the bar.
    items.binding.bottomAppBar.menu.performIdentifierAction(id, 0)
    idle()
}

fun FragmentActivity.dialog(tag: String) = supportFragmentManager.findFragmentByTag(tag) as DialogFragment

/** Taps the list's row on the lists screen; the items screen opens. */
fun AppRule.openList(lists: ListsActivity, name: String): ItemsActivity {
    val list = lists.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recyclerView)
    (0 until list.childCount).map { list.getChildAt(it) }.first { texts(it).firstOrNull() == name }.performClick()
    idle()
    return launch(shadowOf(lists).nextStartedActivity) as ItemsActivity
}

/** Presses the confirm dialog's positive button. */
fun AppRule.confirm(items: ItemsActivity) {
    (items.dialog("c").requireDialog() as androidx.appcompat.app.AlertDialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
    idle()
}

fun snackbarText(items: ItemsActivity): String? =
    items.binding.coordinatorLayout.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text?.toString()

/** A finger swiping the row to the right, past half the list's width. */
fun AppRule.swipe(items: ItemsActivity, row: View) {
    val list = items.binding.recyclerView
    val y = row.top + row.height / 2f
    // Eleven points at the row's height: x starts at 20 and moves by 8% of the list's width per
    // step, ending at 20 + 0.8 × width. For a width of 320 that is 276, well past the middle at
    // 160.
    gesture(list, listOf(20f to y) + (1..10).map { 20f + it * list.width * 0.08f to y })
}

/** Sends a finger's way over the view (down at the first point, up at the last), a frame apart. */
fun AppRule.gesture(view: View, points: List<Pair<Float, Float>>) {
    val start = android.os.SystemClock.uptimeMillis()
    points.forEachIndexed { i, (x, y) ->
        val action = when (i) { 0 -> android.view.MotionEvent.ACTION_DOWN; points.lastIndex -> android.view.MotionEvent.ACTION_UP; else -> android.view.MotionEvent.ACTION_MOVE }
        // Every event shares the same down time, and its event time moves 16 ms per point,
        // matching the 16 ms the looper advances after each one.
        val event = android.view.MotionEvent.obtain(start, start + i * 16L, action, x, y, 0)
        view.dispatchTouchEvent(event)
        event.recycle()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16))
    }
    idle()
}

/** A finger held on the row past the long-press timeout. */
fun AppRule.longPress(items: ItemsActivity, row: View) {
    val x = row.left + row.width / 3f
    val y = row.top + row.height / 2f
    val start = android.os.SystemClock.uptimeMillis()
    val list = items.binding.recyclerView
    list.dispatchTouchEvent(android.view.MotionEvent.obtain(start, start, android.view.MotionEvent.ACTION_DOWN, x, y, 0))
    // Holding for a second of looper time lets the pending long-press callback run before the up
    // arrives.
    shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1000))
    val now = android.os.SystemClock.uptimeMillis()
    // The up reuses the down's start time, so the view treats both events as one gesture.
    list.dispatchTouchEvent(android.view.MotionEvent.obtain(start, now, android.view.MotionEvent.ACTION_UP, x, y, 0))
    idle()
}

/** A finger tapping the row. */
fun AppRule.tap(items: ItemsActivity, row: View) {
    val y = row.top + row.height / 2f
    // Two points at the same spot give a down followed by an up one frame later: a tap that goes
    // through the list's touch handling, unlike performClick.
    gesture(items.binding.recyclerView, listOf(row.left + row.width / 3f to y, row.left + row.width / 3f to y))
}
