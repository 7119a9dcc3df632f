/*
 * Shared helpers for the sync and device tests, written as AppRule extensions. They define the
 * unique work names and make accounts on AppRule.server through the app's own Api client. signIn
 * goes through OnboardingActivity, and the polling loops pump the main looper until a screen
 * opens, a work is queued or a condition holds. Each loop gives up after 10 seconds with an
 * IllegalStateException that names what it waited for, so a hang fails the test with a message.
 */
package work

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.provider.Settings
import androidx.test.platform.app.InstrumentationRegistry
import androidx.work.WorkManager
import app.api.Api
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.activity.HomeActivity
import de.rensavio.android.ddd.activity.OnboardingActivity
import de.rensavio.android.ddd.database.AppDatabase
import de.rensavio.android.ddd.model.User
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import okhttp3.Credentials
import org.robolectric.Shadows.shadowOf
import testing.AppRule
import testing.texts
import java.time.Duration

/**
 * These are the unique work names the app queues under; WorkManager is asked for each by this
 * exact string.
 */
const val SYNC = "de.rensavio.android.ddd.work.SYNC_SHOPPING"
const val FETCH = "de.rensavio.android.ddd.work.FETCH_SUGGESTION_LISTS"
const val PUSH = "de.rensavio.android.ddd.work.PUSH_SUGGESTIONS"
const val REGISTER = "de.rensavio.android.ddd.work.REGISTER_DEVICE"
const val UNREGISTER = "de.rensavio.android.ddd.work.UNREGISTER_DEVICE"

/** An account on the sync server, made through the app's client as the sign-up screen makes it. */
fun newAccount(email: String, password: String = "pw"): User =
    runBlocking { Api.api.createUser(Credentials.basic("client", "secret"), User(email = email, password = password)) }

/** Another session of the account, as a second device's sign-in gets it. */
fun login(email: String, password: String = "pw"): User =
    runBlocking { Api.api.login(Credentials.basic(email, password)) }

/**
 * Starts the app from the launcher, signed out, and finishes a sign-in with [user] as the sign-in
 * screens do (OnboardingActivity.completeSignIn); returns the screen it opens. The user allowed
 * notifications before, so the lists screen asks for nothing.
 */
fun AppRule.signIn(user: User): Activity {
    shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    // Signed out, HomeActivity hands over to onboarding, so the cast fails the test if the start
    // shows any other screen.
    val onboarding = launch(Intent(app, HomeActivity::class.java)) as OnboardingActivity
    onboarding.completeSignIn(user)
    // Lets the main looper run what completeSignIn posted before looking for the screen it opens.
    idle()
    return opened(onboarding)
}

/**
 * Makes this installation a fresh one on another device: the screens left [open] are closed, and
 * there is no local data and another device id.
 */
fun AppRule.otherDevice(deviceId: String, vararg open: Activity) {
    // Each screen is paused, stopped and destroyed through the instrumentation, so its lifecycle
    // ends as when the app is closed.
    open.forEach { InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(it); callActivityOnStop(it); callActivityOnDestroy(it) } }
    // This runs on IO because Room refuses clearAllTables on the main thread.
    runBlocking(Dispatchers.IO) { AppDatabase.getInstance().clearAllTables() }
    // Clearing removes every preference, so the server's base URL is written back for the next
    // sign-in. commit writes synchronously, before the next step.
    AppPreferences.getPreferences(app).edit().clear().putString("api_base_url", AppRule.server.baseUrl()).commit()
    // A new ANDROID_ID makes this installation report a different device id.
    Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, deviceId)
}

/** The texts the screen shows. */
fun texts(activity: Activity): List<String> = texts(activity.window.decorView)

/** Starts the screen that [from] opens, once it opens it (the work before may run off the main thread). */
fun AppRule.opened(from: Activity): Activity {
    // Polls every 20 ms for up to 10 s. Each round idles the main looper, so results posted back
    // from other threads can start the next screen.
    val end = System.currentTimeMillis() + 10_000
    while (true) {
        // Robolectric only records activity starts, and nextStartedActivity removes the intent it
        // returns, so launch then builds the real screen from it.
        shadowOf(from).nextStartedActivity?.let { return launch(it) }
        check(System.currentTimeMillis() < end) { "nothing opened from $from" }
        Thread.sleep(20)
        idle()
    }
}

/** Does what the user does in [action], then waits for the next work of [name] it queues to finish. */
fun AppRule.awaitWorkAfter(name: String, action: () -> Unit) {
    val workManager = WorkManager.getInstance(app)
    // Keeps the ids of runs already known, so an old finished run does not count as the new one.
    val before = workManager.getWorkInfosForUniqueWork(name).get().map { it.id }
    action()
    val end = System.currentTimeMillis() + 10_000
    // Waits while every run under the name is an old one. For example, with before = [a], runs [a]
    // keep the loop waiting, while [a, b] end it.
    while (workManager.getWorkInfosForUniqueWork(name).get().all { it.id in before }) {
        check(System.currentTimeMillis() < end) { "no new work $name" }
        // idleFor moves the main looper's clock ahead by 250 ms each round, so delayed messages
        // also come due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
        Thread.sleep(20)
    }
    // Then waits for the new run to end, through AppRule's awaitWork.
    awaitWork(name)
}

/** Runs the main looper until [done] holds (Room's observers answer from other threads). */
fun AppRule.waitFor(what: String, done: () -> Boolean) {
    val end = System.currentTimeMillis() + 10_000
    // done is checked first, so a condition that already holds returns without idling the looper.
    while (!done()) {
        check(System.currentTimeMillis() < end) { "not seen: $what" }
        Thread.sleep(20)
        idle()
    }
}
