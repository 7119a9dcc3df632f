/*
 * Prepares every test against one local SyncServer, created and started on first use and shared by
 * all tests in the JVM. Before each test, apply stores the server's base URL in the app
 * preferences and rebinds the long-lived REST client's header interceptor to this test's App.
 * Tests then drive Robolectric's paused main looper through launch, idle, waitFor and awaitWork
 * after each action to see its effects. The top-level texts function reads what a user sees in a
 * view tree.
 */
package testing

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.work.WorkManager
import app.api.Api
import app.api.HeaderInterceptor
import app.quantity.parsing.AppPreferences
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import java.lang.reflect.Proxy
import de.rensavio.android.ddd.App
import de.rensavio.android.ddd.activity.HomeActivity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.rules.TestRule
import org.junit.runner.Description
import org.junit.runners.model.Statement
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import sync.SyncServer
import java.time.Duration

/** Runs a test against the app, with the sync server stand-in as its server. */
class AppRule : TestRule {
    companion object {
        /**
         * lazy, so the server is created once for the JVM and every AppRule and test shares it.
         */
        val server: SyncServer by lazy { SyncServer(0).also { it.start() } }
    }

    /**
     * Read on each use, because Robolectric replaces the App for each test.
     */
    val app: App get() = App.instance

    override fun apply(base: Statement, description: Description) = object : Statement() {
        override fun evaluate() {
            // commit writes synchronously, so the URL is stored before the test makes its first
            // request.
            AppPreferences.getPreferences(App.instance).edit().putString("api_base_url", server.baseUrl()).commit()
            headersForThisApp()
            base.evaluate()
        }
    }

    /**
     * The app's one REST client lives as long as the JVM, while Robolectric makes an App per test:
     * its header interceptor is pointed at this test's App, whose access token it compares on a 403.
     */
    private fun headersForThisApp() {
        // Api.api is a Retrofit proxy. The Retrofit instance is read from its invocation handler's
        // field by reflection.
        val retrofit = Proxy.getInvocationHandler(Api.api).let { handler ->
            handler.javaClass.getDeclaredField("this\$0").apply { isAccessible = true }.get(handler) as Retrofit
        }
        // single() fails unless the client has exactly one HeaderInterceptor.
        val headers = (retrofit.callFactory() as OkHttpClient).interceptors.filterIsInstance<HeaderInterceptor>().single()
        HeaderInterceptor::class.java.getDeclaredField("context").apply { isAccessible = true }.set(headers, App.instance)
    }

    /** Starts the app as the launcher does, following it to the screen it routes to. */
    fun start() = launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, HomeActivity::class.java))

    /** Runs the main looper, without moving its clock, until the condition holds (within 10 s). */
    fun waitFor(what: String, condition: () -> Boolean) {
        // Wall-clock limit of 10 s. check throws IllegalStateException naming the awaited
        // condition.
        val end = System.currentTimeMillis() + 10_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            // The short sleep lets other threads post their results before the looper runs again.
            Thread.sleep(10)
            idle()
        }
    }

    /**
     * Runs every task already due on the main looper without advancing its clock.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Lets WorkManager run until each named unique work has finished: it starts workers on the
     * main looper and holds delayed work there, so the looper (and Robolectric's clock) moves on
     * while waiting. Work queued later by a running worker counts once it is queued.
     */
    fun awaitWork(vararg uniqueNames: String, timeoutMs: Long = 30_000) {
        val workManager = WorkManager.getInstance(app)
        val end = System.currentTimeMillis() + timeoutMs
        // A name with no work infos yet counts as pending, so work that has not been enqueued yet
        // is waited for too. get() blocks on WorkManager's future.
        fun pending() = uniqueNames.filter { name ->
            workManager.getWorkInfosForUniqueWork(name).get().let { infos -> infos.isEmpty() || infos.any { !it.state.isFinished } }
        }
        while (pending().isNotEmpty()) {
            check(System.currentTimeMillis() < end) { "work not finished: " + pending() }
            // Advancing the clock 250 ms lets delayed work come due, and the sleep lets workers on
            // other threads run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            Thread.sleep(20)
        }
        // A final idle delivers whatever the finished work posted to the main thread.
        idle()
    }

    /**
     * Starts the activity the intent names as Android does and follows the activities it starts
     * (an activity that finishes in onCreate, such as the launcher's router, is never shown), until
     * one stays; returns that one. A system screen it asks for (an intent without a component, such
     * as the notification permission request) is not followed.
     */
    fun launch(intent: Intent): Activity {
        var next: Intent? = intent
        var shown: Activity? = null
        while (next != null) {
            // Every followed intent must name its component, so the first one has to be explicit.
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            val controller = Robolectric.buildActivity(type, next).create()
            val activity = controller.get()
            // An activity finishing in onCreate is destroyed without being shown. Any other goes
            // through the full visible lifecycle and becomes the one returned unless a later one
            // stays.
            if (activity.isFinishing) controller.destroy() else { controller.start().postCreate(null).resume().visible(); shown = activity }
            idle()
            // Implicit intents are dropped here, which ends the chain at the last activity with a
            // component.
            next = shadowOf(activity).nextStartedActivity?.takeIf { it.component != null }
        }
        // Throws if every activity in the chain finished in onCreate.
        return shown!!
    }
}

/** The texts a user sees in [view]: those of its shown text views, blank ones left out. */
fun texts(view: View): List<String> = when {
    // A view that is GONE or INVISIBLE hides its whole subtree.
    view.visibility != View.VISIBLE -> emptyList()
    view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
    // Depth-first in child order, so texts come out in layout order.
    view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
    else -> emptyList()
}
