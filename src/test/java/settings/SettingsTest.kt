/*
 * Drives the settings screen the way a user reaches it: from the launcher, through onboarding, to
 * the lists screen's menu item. It then checks what each preference row does. Two entry helpers
 * lead there, one skipping onboarding and one signing up by e-mail against the server AppRule sets
 * up, and both return the SettingsFragment so tests can click rows by key. Every click goes
 * through the click extension, which idles the main looper so a row's effect has happened before
 * the test reads preferences or the next started activity. Background effects are awaited with
 * explicit looper steps, awaitWork and the polling helpers at the end; these include widget
 * redraws, sync work and the reset.
 */
package settings

import android.Manifest
import android.app.Activity
import android.content.DialogInterface
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import android.text.format.DateUtils
import android.widget.EditText
import android.widget.TextView
import de.rensavio.android.ddd.activity.EmailSignUpActivity
import org.robolectric.Robolectric
import java.time.Duration
import org.robolectric.shadows.ShadowDialog
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.app.AppCompatDelegate
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import app.onboarding.SettingsFragment
import app.quantity.parsing.AppPreferences
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.SuggestionListsActivity
import de.rensavio.android.ddd.widget.DenkstDuDaranWidgetProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testing.AppRule
import testing.WidgetHost

/** The settings screen from the lists screen's menu, each row doing its job. */
private const val SYNC = "de.rensavio.android.ddd.work.SYNC_SHOPPING"
/**
 * Unique work names passed to awaitWork. A tap on the last-sync row or the reset dialog's sync
 * waits on both, while the sign-in only waits on SYNC.
 */
private const val PUSH = "de.rensavio.android.ddd.work.PUSH_SUGGESTIONS"

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [WidgetHost::class])
class SettingsTest {
    /**
     * The annotation has to sit on the getter for JUnit to find a Kotlin property rule. AppRule
     * points the app at the test server before each test.
     */
    @get:Rule
    val app = AppRule()

    /** From the launcher, "no thanks" on the onboarding, then the lists screen's settings item. */
    private fun openSettings(): SettingsFragment {
        // For a fresh install the launcher's router lands on onboarding, which is why the skip
        // button is found here.
        val onboarding = start()
        onboarding.findViewById<View>(R.id.skipButton).performClick()
        // Idling lets the skip handler run and queue its start of the lists screen before that
        // intent is read.
        app.idle()
        // nextStartedActivity pops Robolectric's queue, so each started intent is read exactly
        // once and the next read sees only later starts.
        val lists = app.launch(shadowOf(onboarding).nextStartedActivity)
        shadowOf(lists).clickMenuItem(R.id.menu_settings)
        // The cast is needed for supportFragmentManager, where the settings fragment sits in the
        // container view.
        val settings = app.launch(shadowOf(lists).nextStartedActivity) as AppCompatActivity
        return settings.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
    }

    /** A new user signs up by e-mail from the launcher, then opens settings from the lists screen. */
    private fun openSettingsSignedIn(email: String): SettingsFragment {
        // Granted up front, so the lists screen has no notification request to make.
        shadowOf(app.app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val onboarding = start()
        onboarding.findViewById<View>(R.id.signUpButton).performClick()
        // Robolectric lists a start for a result in both of its queues: take it off both.
        val signUpIntent = shadowOf(onboarding).nextStartedActivityForResult.intent.also { shadowOf(onboarding).nextStartedActivity }
        // Built directly rather than through app.launch, because its result has to be handed back
        // to onboarding by hand below.
        val signUp = Robolectric.buildActivity(EmailSignUpActivity::class.java, signUpIntent).setup().get()
        signUp.findViewById<EditText>(R.id.emailEditText).setText(email)
        signUp.findViewById<EditText>(R.id.passwordEditText).setText("secret1")
        signUp.findViewById<View>(R.id.button).performClick()
        // Up to 200 rounds, each moving the looper clock 100 ms and sleeping 20 ms so the network
        // thread can answer. It stops idling once sign-up is finishing, and spends at least 4 s of
        // wall time if it never does.
        repeat(200) { if (!signUp.isFinishing) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20) } }
        // Hands the sign-up's result code and data to onboarding with the same request intent, as
        // the system does when the started activity finishes.
        shadowOf(onboarding).receiveResult(signUpIntent, shadowOf(signUp).resultCode, shadowOf(signUp).resultIntent)
        app.idle()
        val lists = app.launch(shadowOf(onboarding).nextStartedActivity)
        app.awaitWork(SYNC) // the sign-in's first sync
        shadowOf(lists).clickMenuItem(R.id.menu_settings)
        val settings = app.launch(shadowOf(lists).nextStartedActivity) as AppCompatActivity
        return settings.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
    }

    private fun start() = app.start()

    /**
     * Clicks the row whose key is the given string resource, idles so its handler's effects run,
     * and returns the host activity so started intents can be read. The !! throws if no preference
     * has that key.
     */
    private fun SettingsFragment.click(key: Int): Activity {
        findPreference<Preference>(getString(key))!!.performClick()
        app.idle()
        return requireActivity()
    }

    @Test
    fun themeAndSwitchesApplyAndStayStored() {
        // The widget exists before settings open, so the theme change has a placed widget to
        // redraw.
        val widget = shadowOf(android.appwidget.AppWidgetManager.getInstance(app.app))
            .createWidget(DenkstDuDaranWidgetProvider::class.java, R.layout.app_widget_day_night)
        app.idle()
        val settings = openSettings()
        // One click each: the assertions below expect the first two stored as true and
        // quantity-and-unit to read false afterwards.
        settings.click(R.string.pref_key_swipe_to_dismiss_activated)
        settings.click(R.string.pref_key_screen_activated)
        settings.click(R.string.pref_key_quantity_and_unit_activated)
        val preferences = AppPreferences.getPreferences(app.app)
        assertTrue(preferences.getBoolean(app.app.getString(R.string.pref_key_swipe_to_dismiss_activated), false))
        assertTrue(preferences.getBoolean(app.app.getString(R.string.pref_key_screen_activated), false))
        assertFalse(AppPreferences.isQuantityAndUnitActivated(app.app))

        // the theme: the screens and the widget turn dark
        settings.click(R.string.pref_key_theme)
        // The theme row shows its choices in a DialogFragment in the same fragment manager.
        // single() fails if none or several are attached.
        val dialog = settings.parentFragmentManager.fragments.filterIsInstance<DialogFragment>().single().dialog as AlertDialog
        dialog.listView.performItemClick(null, 1, 1L) // "Dark"
        // As on a device, the widgets are redrawn in the background while the screens are recreated
        // in the new theme, which takes the main thread a while.
        while (AppPreferences.getTheme(app.app) != AppCompatDelegate.MODE_NIGHT_YES) shadowOf(Looper.getMainLooper()).runOneTask()
        // Once the new theme is stored, idling lets the recreation and the widget update that were
        // queued behind it finish.
        app.idle()
        // The app-wide night mode, the row's summary and the stored value must all agree on dark.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode())
        assertEquals(app.app.getString(R.string.theme_dark), settings.themePreference!!.summary)
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppPreferences.getTheme(app.app))
        // the widget is drawn again, now dark
        fun background() = (shadowOf(android.appwidget.AppWidgetManager.getInstance(app.app)).getViewFor(widget).background as ColorDrawable).color
        // The redraw happens off the main thread, so the colour is polled instead of read once.
        waitFor { background() == app.app.getColor(R.color.widget_background_dark) }
        assertEquals(app.app.getColor(R.color.widget_background_dark), background())
    }

    @Test
    fun rowsOpenWhatTheyName() {
        // the device's browser and store
        installHandler(ComponentName("browser", "browser.Browser"), "https")
        // Registers VIEW handlers for the https and market schemes on the shadow package manager,
        // so the rows' intents with those schemes have an activity to resolve to.
        installHandler(ComponentName("com.android.vending", "store.Details"), "market")
        val settings = openSettings()
        // Clicks the row and pops the one intent it started. If nothing was started this is null,
        // and the first property read on it throws.
        fun started(key: Int) = shadowOf(settings.click(key)).nextStartedActivity

        val notifications = started(R.string.pref_key_notifications_settings)
        // The platform's app notification settings screen, opened for this package through the
        // APP_PACKAGE extra.
        assertEquals("android.settings.APP_NOTIFICATION_SETTINGS", notifications.action)
        assertEquals(app.app.packageName, notifications.getStringExtra("android.provider.extra.APP_PACKAGE"))
        assertEquals(app.app.getString(R.string.terms_of_service_url), started(R.string.pref_key_terms_of_service).dataString)
        assertEquals(app.app.getString(R.string.privacy_policy_url), started(R.string.pref_key_privacy_policy).dataString)
        assertEquals("market://details?id=de.rensavio.android.ddd", started(R.string.pref_key_rate).dataString)
        val feedback = started(R.string.pref_key_feedback)
        assertEquals(Intent.ACTION_SENDTO, feedback.action)
        // The feedback mail must be addressed to exactly one recipient, the configured feedback
        // address.
        assertEquals(app.app.getString(R.string.feedback_email), feedback.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single())
        // The suggestion lists row starts an explicit intent for the app's own activity, unlike
        // the rows above it.
        assertEquals(SuggestionListsActivity::class.java.name, started(R.string.pref_key_suggestion_lists).component!!.className)
    }

    @Test
    fun lastSyncRowSyncsOnTapAndShowsWhen() {
        val settings = openSettingsSignedIn("anna@example.org")
        // After sign-up, the account row's summary is the address the user signed up with.
        assertEquals("anna@example.org", settings.findPreference<Preference>(settings.getString(R.string.pref_key_account))!!.summary)
        // Read after openSettingsSignedIn has awaited the first sync, so the tap's sync has to
        // store a strictly larger time. It reads 0 if the key was never written.
        val firstSync = AppPreferences.getPreferences(app.app).getLong("lastSync", 0L)
        settings.click(R.string.pref_key_last_sync)
        app.awaitWork(SYNC, PUSH)
        val lastSync = AppPreferences.getPreferences(app.app).getLong("lastSync", 0L)
        assertTrue(lastSync > firstSync)
        // the work's state reaches the row through the database's observers, off the main thread
        waitFor { settings.lastSyncPreference!!.summary != app.app.getString(R.string.syncing) }
        // Minute resolution that changes to a date past one day, with abbreviated months. Building
        // the expected text with the same call keeps the test independent of locale and clock.
        assertEquals(DateUtils.getRelativeDateTimeString(app.app, lastSync, DateUtils.MINUTE_IN_MILLIS,
            DateUtils.DAY_IN_MILLIS, DateUtils.FORMAT_ABBREV_MONTH), settings.lastSyncPreference!!.summary)
    }

    @Test
    fun resetOffersToSyncPendingChangesFirstThenResets() {
        val settings = openSettingsSignedIn("ben@example.org")
        // The time of the sign-in's first sync, which the reset path's own sync must exceed.
        val lastSync = AppPreferences.getPreferences(app.app).getLong("lastSync", 0L)
        // offline, a sync stays pending
        online(false)
        // Offline, the tapped sync cannot complete, which is what makes the reset dialog warn
        // about unsynced changes.
        settings.click(R.string.pref_key_last_sync)
        settings.click(R.string.pref_key_reset)
        // The dialog is shown by the reset handler, possibly after background work, so it is
        // polled for.
        var dialog = latestDialog()
        assertEquals(app.app.getString(R.string.unsynced_changes), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        online(true)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick() // sync now
        app.awaitWork(SYNC, PUSH)
        // The dialog's positive button did run a sync once the connection was back.
        assertTrue(AppPreferences.getPreferences(app.app).getLong("lastSync", 0L) > lastSync)

        // With nothing left pending, the same row now asks the plain reset question.
        settings.click(R.string.pref_key_reset)
        dialog = latestDialog()
        assertEquals(app.app.getString(R.string.reset_question), dialog.findViewById<TextView>(android.R.id.message)!!.text)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The reset runs in the background, and the restart that follows it ends the process:
        // so the main looper runs only the click here, not the restart.
        while (dialog.isShowing) shadowOf(Looper.getMainLooper()).runOneTask()
        // Gives the background reset up to about 2 s of wall time to clear the login before
        // asserting.
        repeat(100) { if (AppPreferences.isLoggedIn(app.app)) Thread.sleep(20) }
        assertFalse(AppPreferences.isLoggedIn(app.app))
        // 0 is what getLong returns once the key has been removed.
        assertEquals(0L, AppPreferences.getPreferences(app.app).getLong("lastSync", 0L))
    }

    /**
     * Up to 200 checks, at least 50 ms apart (10 s or more in all), idling the main looper after
     * each miss. It returns without failing, leaving the caller's assertion to report.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(200) { if (!condition()) { Thread.sleep(50); app.idle() } }
    }

    private fun latestDialog(): AlertDialog {
        // Up to 50 rounds of 20 ms plus idling for a dialog to be showing. The cast afterwards
        // throws if there is none or it is not an AlertDialog.
        repeat(50) { if (ShadowDialog.getLatestDialog()?.isShowing != true) { Thread.sleep(20); app.idle() } }
        return ShadowDialog.getLatestDialog() as AlertDialog
    }

    /**
     * Toggles NET_CAPABILITY_VALIDATED, the capability Android sets once a network's internet
     * access is validated, on the active network. Idling then lets network callbacks registered on
     * the main looper run.
     */
    private fun online(online: Boolean) {
        val connectivity = app.app.getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork
        // The capabilities are copied, so the object the shadow returned is not edited in place.
        shadowOf(connectivity).setNetworkCapabilities(network, NetworkCapabilities(connectivity.getNetworkCapabilities(network)).also {
            if (online) shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            else shadowOf(it).removeCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
        app.idle()
    }

    private fun installHandler(component: ComponentName, scheme: String) {
        val packageManager = shadowOf(app.app.packageManager)
        // The activity has to be known to the package manager before an intent filter can be
        // attached to it.
        packageManager.addActivityIfNotPresent(component)
        packageManager.addIntentFilterForActivity(component, IntentFilter(Intent.ACTION_VIEW).apply {
            // Implicit startActivity intents carry CATEGORY_DEFAULT, so a filter without it would
            // not match them.
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme(scheme)
        })
    }
}
