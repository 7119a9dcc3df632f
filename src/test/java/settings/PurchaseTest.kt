/*
 * Checks how the billing state reaches the screens: the store is installed before each test, and
 * openLists waits until the app has written plus_state. Tests then assert on that preference, the
 * ad banner, and the visibility of the remove-ads setting. Purchases placed in the store before
 * openLists are the ones the app finds at start. The offer and its failure are followed through
 * dialogs that appear asynchronously, each found by polling.
 */
package settings

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.preference.Preference
import app.onboarding.SettingsFragment
import app.quantity.parsing.AppPreferences
import billing.PlayBillingService
import com.google.android.gms.ads.AdView
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.PurchaseActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import testing.AppRule

/**
 * The ad-free purchase and the ad banner. The device has the store: its billing
 * service (the stand-in) is installed before the app starts each test.
 */
@RunWith(RobolectricTestRunner::class)
class PurchaseTest {
    @get:Rule
    val app = AppRule()
    /**
     * Replaced before each test; tests that need a purchase place it before opening the lists
     * screen.
     */
    private lateinit var store: PlayBillingService

    @Before
    fun installStore() {
        store = PlayBillingService.install(app.app)
    }

    /** From the launcher, "no thanks" on the onboarding, to the lists screen once the store has answered. */
    private fun openLists(): AppCompatActivity {
        val onboarding = app.start()
        onboarding.findViewById<View>(R.id.skipButton).performClick()
        app.idle()
        val lists = app.launch(shadowOf(onboarding).nextStartedActivity) as AppCompatActivity
        // Polls for up to 100 rounds of 20 ms plus an idle, about 2 s, until the store's answer is
        // written. It does not fail if the answer never comes.
        repeat(100) { if (plusState() == "NOT_DETERMINED") { Thread.sleep(20); app.idle() } }
        return lists
    }

    /**
     * Reads NOT_DETERMINED while the app has not written the key.
     */
    private fun plusState() = AppPreferences.getPreferences(app.app).getString("plus_state", "NOT_DETERMINED")

    private fun openSettings(lists: AppCompatActivity): SettingsFragment {
        shadowOf(lists).clickMenuItem(R.id.menu_settings)
        val settings = app.launch(shadowOf(lists).nextStartedActivity) as AppCompatActivity
        // The settings screen's fragment sits in its container view.
        return settings.supportFragmentManager.findFragmentById(R.id.container) as SettingsFragment
    }

    /**
     * The !! fails the test if the remove-ads preference is missing.
     */
    private fun SettingsFragment.removeAds() = findPreference<Preference>(getString(R.string.pref_key_remove_ads))!!

    @Test
    fun removeAdsShowsTheOfferAndTheStoreLeavesItUnpaid() {
        val settings = openSettings(openLists())
        settings.removeAds().performClick()
        val purchase = app.launch(shadowOf(settings.requireActivity()).nextStartedActivity) as PurchaseActivity
        // The offer dialog appears once the store has answered, so this polls for its fragment.
        repeat(100) { if (purchase.supportFragmentManager.findFragmentByTag("k") == null) { Thread.sleep(20); app.idle() } }
        val offer = (purchase.supportFragmentManager.findFragmentByTag("k") as DialogFragment).dialog as AlertDialog
        val subscribe = offer.getButton(DialogInterface.BUTTON_POSITIVE)
        // The positive button's label includes the store's price.
        assertEquals("Subscribe for €4.99", subscribe.text.toString())

        subscribe.performClick()
        // Waits until a newer dialog replaces the offer; the failure dialog is then the latest
        // one.
        repeat(100) { if (ShadowDialog.getLatestDialog() == offer) { Thread.sleep(20); app.idle() } }
        val failure = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals(app.app.getString(R.string.purchase_failed), failure.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
        // Confirming the failure finishes the purchase screen, leaves the state NOT_PURCHASED, and
        // keeps the offer visible.
        failure.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        app.idle()
        assertTrue(purchase.isFinishing)
        assertEquals("NOT_PURCHASED", plusState())
        assertTrue(settings.removeAds().isVisible)
    }

    @Test
    fun unpaidUsersGetTheBanner() {
        val adView = openLists().findViewById<AdView>(R.id.adView)
        // the banner is asked for through the ads SDK; it shows once the SDK has an ad (an answer
        // of the ad network, which can't be reached here)
        assertTrue(adView.isLoading)
        assertEquals(View.GONE, adView.visibility)
        // Calling the listener directly, as the SDK would on success, makes the banner visible.
        adView.adListener.onAdLoaded()
        app.idle()
        assertEquals(View.VISIBLE, adView.visibility)
    }

    @Test
    fun subscribersSeeNoAdsAndNoOffer() {
        // An active subscription makes the state PURCHASED: no ad is requested, the banner stays
        // hidden, and there is no offer.
        store.purchase(PlayBillingService.SUBSCRIPTION, "subs")
        val lists = openLists()
        assertEquals("PURCHASED", plusState())
        val adView = lists.findViewById<AdView>(R.id.adView)
        assertFalse(adView.isLoading)
        assertEquals(View.GONE, adView.visibility)
        assertFalse(openSettings(lists).removeAds().isVisible)
        // The app acknowledges the purchase in the background, so this polls before asserting it.
        repeat(100) { if (!store.isAcknowledged(PlayBillingService.SUBSCRIPTION)) { Thread.sleep(20); app.idle() } }
        assertTrue(store.isAcknowledged(PlayBillingService.SUBSCRIPTION))
    }

    @Test
    fun theOlderInAppPurchaseCountsAsPaid() {
        // An older in-app product also counts as paid, and its id is saved under "plus".
        store.purchase("product.premium", "inapp")
        openLists()
        assertEquals("PURCHASED", plusState())
        assertEquals("product.premium", AppPreferences.getPreferences(app.app).getString("plus", null))
    }
}
