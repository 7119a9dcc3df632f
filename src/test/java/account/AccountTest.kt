/*
 * Drives the account flows end to end under Robolectric: sign-up, sign-in by e-mail, Google and
 * Facebook, the onboarding pages, browser links, revoked sessions and the e-mail status dialog.
 * AppRule supplies the app, a test sync server and idling, and start() opens the launcher screen.
 * A screen started for a result is run by hand: open builds the started activity, the test acts in
 * it, and forResult waits for it to finish and hands its result back to the caller. waitFor polls
 * a condition while the main looper advances, so background work and server replies can arrive.
 */
package account

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.content.DialogInterface
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.view.View
import androidx.work.WorkManager
import org.junit.Assert.assertFalse
import sync.SyncServer
import java.security.Permission
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import de.rensavio.android.ddd.activity.ChangeEmailActivity
import android.widget.EditText
import facebook.FacebookServices
import de.rensavio.android.ddd.R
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
import testing.texts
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

    private fun start() = app.start()

    private fun waitFor(what: String, condition: () -> Boolean) {
        // Polls for up to 20 seconds. Each turn advances the main looper by 100 ms of scheduled
        // time and sleeps 20 ms of real time so that worker threads and the server can progress.
        // The check fails with the label when time runs out.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out: $what" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    /** Takes the start of a screen for a result off Robolectric's queues (both list it). */
    private fun takeForResult(caller: Activity) =
        shadowOf(caller).nextStartedActivityForResult.also { shadowOf(caller).nextStartedActivity }

    /** Shows the screen [caller] started for a result. */
    private fun open(caller: Activity): Activity {
        // Peeked rather than taken, so the start stays queued for forResult to remove later.
        // setup() carries the new activity through create, start and resume.
        val started = shadowOf(caller).peekNextStartedActivityForResult()
        val type = Class.forName(started.intent.component!!.className).asSubclass(Activity::class.java)
        return Robolectric.buildActivity(type, started.intent).setup().get().also { app.idle() }
    }

    /** Runs the screen [caller] started for a result: [input] as the user, then the result goes back. */
    private fun forResult(caller: Activity, input: (Activity) -> Unit) {
        val screen = open(caller)
        input(screen)
        // The result is collected only once the screen is finishing, after it has set its result
        // code and intent.
        waitFor("${screen.javaClass.simpleName} finishing") { screen.isFinishing }
        val started = takeForResult(caller)
        // The caller receives the screen's result code and intent against the original request
        // intent.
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
        // HashCode's string form is lowercase hex, so the body carries a 40-character digest in
        // place of the password.
        val hash = Hashing.sha1().hashString(password, Charsets.UTF_8)
        connection.outputStream.use { it.write("{\"email\":\"$email\",\"password\":\"$hash\"}".toByteArray()) }
        // Any status other than 200 stops the test here, before the app is started.
        check(connection.responseCode == 200)
    }

    /** The onboarding screen gives way to the lists, signed in; returns the lists screen's intent. */
    private fun assertOpensLists(onboarding: Activity): Intent {
        // Signing in finishes the onboarding screen. Its next started activity must be the lists
        // screen, and the preferences must show a signed-in user.
        waitFor("lists screen") { onboarding.isFinishing }
        val next = shadowOf(onboarding).nextStartedActivity
        assertEquals(ListsActivity::class.java.name, next.component!!.className)
        assertTrue(AppPreferences.isLoggedIn(app.app))
        return next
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
        // No sign-in screen runs here. The pending start is taken off the queue, and a successful
        // result built by GoogleSignInService is delivered straight back.
        val started = takeForResult(onboarding)
        shadowOf(onboarding).receiveResult(started.intent, Activity.RESULT_OK,
            GoogleSignInService.signIn(started.intent, "g-1", "g@example.com", "G User"))
        assertOpensLists(onboarding)
        // The provider's e-mail ends up under the "email" preference, the value getUserName
        // returns.
        assertEquals("g@example.com", AppPreferences.getPreferences(app.app).getString("email", null))
    }

    @Test
    fun signInWithFacebook() {
        val onboarding = start()
        onboarding.tap(R.id.facebookButton)
        val started = takeForResult(onboarding)
        shadowOf(onboarding).receiveResult(started.intent, Activity.RESULT_OK,
            FacebookServices.signIn(started.intent, "f-1", "f@example.com", "F User"))
        assertOpensLists(onboarding)
        assertEquals("f@example.com", AppPreferences.getPreferences(app.app).getString("email", null))
    }

    @Test
    fun forgotPassword() {
        accountOnServer("forgetful@example.com", "secret1")
        val onboarding = start()
        onboarding.tap(R.id.signInNowButton)
        // Opened without forResult, because the sign-in screen is the one that starts the
        // forgot-password screen.
        val signIn = open(onboarding)
        signIn.tap(R.id.forgotPasswordButton)
        forResult(signIn) {
            it.type(R.id.emailEditText, "forgetful@example.com")
            it.tap(R.id.button)
        }
        // Success shows as a snackbar on the sign-in screen, found by searching the texts of its
        // view tree.
        waitFor("snackbar") { texts(signIn.window.decorView).contains(signIn.getString(R.string.forgot_password_sent)) }
    }

    @Test
    fun onboardingPagesThenNoThanks() {
        val onboarding = start() as OnboardingActivity
        val binding = onboarding.binding
        onboarding.tap(R.id.nextButton)
        // Next leads to the benefit page, where get-started shows, skip appears and next goes
        // away.
        waitFor("benefit page") { onboarding.findViewById<View>(R.id.getStartedButton)?.isShown == true }
        assertEquals(View.VISIBLE, binding.skipButton.visibility)
        assertEquals(View.GONE, binding.nextButton.visibility)
        onboarding.tap(R.id.getStartedButton)
        // Get started sends the pager back to page 0, where next is visible again.
        waitFor("sign-in page") { binding.nextButton.visibility == View.VISIBLE }
        assertEquals(0, binding.viewPager.currentItem)
        onboarding.tap(R.id.nextButton)
        waitFor("benefit page") { binding.skipButton.visibility == View.VISIBLE }
        onboarding.tap(R.id.skipButton)
        waitFor("lists screen") { onboarding.isFinishing }
        assertEquals(ListsActivity::class.java.name, shadowOf(onboarding).nextStartedActivity.component!!.className)
        // Skipping leaves the user offline rather than signed in, and the suggestion list fetch is
        // still queued.
        assertTrue(AppPreferences.isOffline(app.app))
        app.awaitWork("de.rensavio.android.ddd.work.FETCH_SUGGESTION_LISTS")
    }

    @Test
    fun termsAndPrivacyOpenInTheBrowser() {
        val onboarding = start()
        for ((button, url) in listOf(R.id.termsOfServiceButton to R.string.terms_of_service_url,
                R.id.privacyPolicyButton to R.string.privacy_policy_url)) {
            onboarding.tap(button)
            // No activity resolves the browser intent yet, so this tap starts nothing.
            assertEquals(null, shadowOf(onboarding).nextStartedActivity)
            val view = Intent(Intent.ACTION_VIEW, Uri.parse(onboarding.getString(url))).addCategory(Intent.CATEGORY_BROWSABLE)
            // Registering a browsable ACTION_VIEW handler for exactly this URL makes the second
            // tap start an activity that carries the URL as its data.
            shadowOf(app.app.packageManager).addResolveInfoForIntent(view,
                ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "browser"; name = "Browser" } })
            onboarding.tap(button)
            assertEquals(onboarding.getString(url), shadowOf(onboarding).nextStartedActivity.dataString)
        }
    }

    @Test
    fun signedInStartGoesToTheListsAndQueuesTheWork() {
        shadowOf(app.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        signUp("returning@example.com")
        val work = listOf("SYNC_SHOPPING", "FETCH_SUGGESTION_LISTS", "REGISTER_DEVICE").map { "de.rensavio.android.ddd.work.$it" }
        // The sign-up's runs are awaited first, so the ids recorded next are complete, and any id
        // that appears later was queued by the second start.
        app.awaitWork(*work.toTypedArray())
        val before = work.map { ids(it) }
        assertTrue(start() is ListsActivity)
        app.awaitWork(*work.toTypedArray())
        // Each unique name must gain at least one id not seen before the second start, which shows
        // the work was queued again and not merely left over.
        work.forEachIndexed { i, name -> assertTrue(name, (ids(name) - before[i]).isNotEmpty()) }
    }

    private fun ids(uniqueName: String) =
        WorkManager.getInstance(app.app).getWorkInfosForUniqueWork(uniqueName).get().map { it.id }.toSet()

    @Test
    fun revokedAccessSignsOutAndRestarts() {
        shadowOf(app.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        signUp("revoked@example.com")
        app.awaitWork("de.rensavio.android.ddd.work.SYNC_SHOPPING", "de.rensavio.android.ddd.work.REGISTER_DEVICE")
        // The server revokes every session it gave out.
        (SyncServer::class.java.getDeclaredField("sessions").apply { isAccessible = true }.get(AppRule.server) as MutableMap<*, *>).clear()
        // System.exit would end the test JVM, so the security manager turns it into an exception.
        // checkPermission is emptied so that every other permission check still passes.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) = throw SecurityException("the app's process ends here")
        })
        // The restart ends the process (exit), so the sync's 403 is answered before the lists show
        // or after: the launch follows the restart, or it is still queued.
        var onboarding: Activity
        try {
            onboarding = start()
            app.awaitWork("de.rensavio.android.ddd.work.SYNC_SHOPPING")
            waitFor("restart") {
                // Drains every activity the app started, keeps the last one that carries the reset
                // extra, and launches it. The loop ends once that launch is an onboarding screen.
                generateSequence { shadowOf(app.app).nextStartedActivity }
                    .lastOrNull { it.hasExtra("de.rensavio.android.ddd.extra.APP_RESET_EVENT") }?.let { onboarding = app.launch(it) }
                onboarding is OnboardingActivity
            }
        } finally {
            // Restored in finally, so a failure above does not leave exit blocked for later tests.
            System.setSecurityManager(null)
        }
        assertTrue(onboarding is OnboardingActivity)
        assertFalse(AppPreferences.isLoggedIn(app.app))
        // After sign-out, the device's unregistration runs, and the onboarding screen shows the
        // revoked-access message.
        app.awaitWork("de.rensavio.android.ddd.work.UNREGISTER_DEVICE")
        assertTrue(texts(onboarding.window.decorView).contains(onboarding.getString(R.string.access_revoked)))
    }

    /** Signs up by e-mail from the start, as a new user does; returns the lists screen's intent. */
    private fun signUp(email: String): Intent {
        val onboarding = start()
        onboarding.tap(R.id.signUpButton)
        forResult(onboarding) {
            it.type(R.id.emailEditText, email)
            it.type(R.id.passwordEditText, "secret1")
            it.tap(R.id.button)
        }
        return assertOpensLists(onboarding)
    }

    @Test
    fun signUpByEmail() {
        signUp("new@example.com")
    }

    /** An account whose address bounces: its first sync brings the status dialog up on the lists. */
    private fun statusDialog(email: String): Pair<Activity, AlertDialog> {
        shadowOf(app.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val lists = app.launch(signUp(email))
        app.awaitWork("de.rensavio.android.ddd.work.SYNC_SHOPPING")
        // The dialog is a DialogFragment tagged "l". It appears only after the first sync has
        // answered for the bouncing address.
        waitFor("status dialog") { (lists as AppCompatActivity).supportFragmentManager.findFragmentByTag("l") != null }
        val dialog = ((lists as AppCompatActivity).supportFragmentManager.findFragmentByTag("l") as DialogFragment).dialog as AlertDialog
        assertTrue(texts(dialog.window!!.decorView).contains(lists.getString(R.string.status_code_title_email_not_valid)))
        return lists to dialog
    }

    @Test
    fun statusDialogSendsActivationMail() {
        val (lists, dialog) = statusDialog("typo@mail.invalid")
        // The negative button asks for a new activation mail, confirmed by a snackbar on the lists
        // screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        waitFor("snackbar") { texts(lists.window.decorView).contains(lists.getString(R.string.activation_sent)) }
    }

    @Test
    fun changeEmail() {
        val (lists, dialog) = statusDialog("other-typo@mail.invalid")
        // The positive button starts the change-e-mail screen from the lists. The test launches it
        // by hand, and it must accept the new address with RESULT_OK.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.idle()
        val screen = app.launch(shadowOf(lists).nextStartedActivity)
        assertEquals(ChangeEmailActivity::class.java, screen.javaClass)
        screen.type(R.id.emailEditText, "right@example.com")
        screen.tap(R.id.submitButton)
        waitFor("change accepted") { screen.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
    }
}

