package account

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.widget.EditText
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.HomeActivity
import de.rensavio.android.ddd.activity.ListsActivity
import de.rensavio.android.ddd.activity.OnboardingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import testing.AppRule
import app.quantity.parsing.AppPreferences
import com.google.common.hash.Hashing
import google.GoogleSignInService
import java.net.HttpURLConnection
import java.net.URL
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AccountTest {
    @get:Rule
    val app = AppRule()

    private fun start() = app.launch(Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
        .setClass(app.app, HomeActivity::class.java))

    private fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Runs the screen [caller] started for a result: [input] as the user, then the result goes back. */
    private fun forResult(caller: Activity, input: (Activity) -> Unit) {
        val started = shadowOf(caller).nextStartedActivityForResult
        val type = Class.forName(started.intent.component!!.className).asSubclass(Activity::class.java)
        val screen = Robolectric.buildActivity(type, started.intent).setup().get()
        app.idle()
        input(screen)
        waitFor("${type.simpleName} finishing") { screen.isFinishing }
        shadowOf(caller).receiveResult(started.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        app.idle()
    }

    private fun Activity.type(id: Int, text: String) = findViewById<EditText>(id).setText(text)
    private fun Activity.tap(id: Int) = check(findViewById<android.view.View>(id).performClick())

    /** An account made on another device: what the sign-up screen sends to sync/user/create. */
    private fun accountOnServer(email: String, password: String) {
        val connection = URL(AppRule.server.baseUrl() + "sync/user/create").openConnection() as HttpURLConnection
        connection.requestMethod = "POST"
        connection.doOutput = true
        val hash = Hashing.sha1().hashString(password, Charsets.UTF_8)
        connection.outputStream.use { it.write("{\"email\":\"$email\",\"password\":\"$hash\"}".toByteArray()) }
        check(connection.responseCode == 200)
    }

    private fun assertOpensLists(onboarding: Activity) {
        waitFor("lists screen") { onboarding.isFinishing }
        assertEquals(ListsActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
        assertTrue(AppPreferences.isLoggedIn(app.app))
    }

    @Test
    fun signInByEmail() {
        accountOnServer("known@example.com", "secret1")
        val onboarding = start()
        onboarding.tap(R.id.signInNowButton)
        forResult(onboarding) {
            it.type(R.id.emailEditText, "known@example.com")
            it.type(R.id.passwordEditText, "secret1")
            it.tap(R.id.button)
        }
        assertOpensLists(onboarding)
    }

    @Test
    fun signInWithGoogle() {
        val onboarding = start()
        onboarding.tap(R.id.googleButton)
        val started = shadowOf(onboarding).nextStartedActivityForResult
        shadowOf(onboarding).receiveResult(started.intent, Activity.RESULT_OK,
            GoogleSignInService.signIn(started.intent, "g-1", "g@example.com", "G User"))
        assertOpensLists(onboarding)
        assertEquals("g@example.com", AppPreferences.getPreferences(app.app).getString("email", null))
    }

    @Test
    fun signUpByEmail() {
        val onboarding = start()
        assertTrue(onboarding is OnboardingActivity)
        onboarding.tap(R.id.signUpButton)
        forResult(onboarding) {
            it.type(R.id.emailEditText, "new@example.com")
            it.type(R.id.passwordEditText, "secret1")
            it.tap(R.id.button)
        }
        val next = shadowOf(onboarding).nextStartedActivity
        assertEquals(ListsActivity::class.java.name, next.component!!.className)
    }
}
