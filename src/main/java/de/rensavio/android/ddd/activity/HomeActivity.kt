/*
 * Launcher entry point that keeps the splash screen up while it decides where to go, then starts
 * the next activity and finishes itself. A reset event passed as an intent extra can first enqueue
 * device unregistration and set an access-revoked flag. For a logged-in user it schedules
 * background work before opening the lists screen. Otherwise it opens onboarding.
 */
package de.rensavio.android.ddd.activity

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.edit
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import com.google.android.gms.ads.MobileAds
import com.google.firebase.messaging.FirebaseMessaging
import de.rensavio.android.ddd.work.FetchSuggestionListsWork
import de.rensavio.android.ddd.work.RegisterDeviceWork
import de.rensavio.android.ddd.work.SyncShoppingWork
import events.AppResetEvent
import app.ui.EnqueueUnregisterDeviceWork
import app.ui.HomeListener
import app.quantity.parsing.AppPreferences
import util.InputUtils

class HomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)
        // The condition never turns false; the splash ends when this activity finishes.
        splashScreen.setKeepOnScreenCondition { true }
        intent.intentAppResetEvent?.run {
            if (unregisterDevice) {
                // Unregistration is enqueued only once a token is obtained; a token failure is
                // ignored.
                FirebaseMessaging.getInstance().token
                    .addOnSuccessListener(EnqueueUnregisterDeviceWork(this@HomeActivity))
                    .addOnFailureListener { }
            }
            if (accessRevoked) {
                AppPreferences.getPreferences(this@HomeActivity).edit {
                    putBoolean("access_revoked", true)
                }
            }
        }
        if (AppPreferences.isLoggedIn(this)) {
            // Registration and sync are only scheduled in online mode.
            if (AppPreferences.isOnline(this)) {
                FirebaseMessaging.getInstance().isAutoInitEnabled = true
                FirebaseMessaging.getInstance().token.addOnSuccessListener { s ->
                    RegisterDeviceWork.Enqueuer.enqueue(this, s)
                }
                SyncShoppingWork.Companion.enqueueDelayed(this)
            }
            // Enqueued under a fixed unique name and runs only with a connected network.
            InputUtils.enqueueUniqueWork(OneTimeWorkRequestBuilder<FetchSuggestionListsWork>()
                .setConstraints(
                    Constraints.Builder()
                        .setRequiredNetworkType(NetworkType.CONNECTED)
                        .build()
                )
                .build(), this, "de.rensavio.android.ddd.work.FETCH_SUGGESTION_LISTS")
            MobileAds.initialize(this, HomeListener())
            startActivity(Intent(this, ListsActivity::class.java))
        } else
            startActivity(Intent(this, OnboardingActivity::class.java))
        finish()
        // Applies a fade between this activity and the one just started.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Null when the extra is absent.
     */
    private val Intent.intentAppResetEvent
        get() =
            if (hasExtra("de.rensavio.android.ddd.extra.APP_RESET_EVENT")) getParcelableExtra<AppResetEvent>(
                "de.rensavio.android.ddd.extra.APP_RESET_EVENT"
            ) else null
}
