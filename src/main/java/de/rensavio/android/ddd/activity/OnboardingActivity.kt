/*
 * Runs the onboarding screen: a tabbed pager of benefit pages with next and skip buttons, plus
 * email, Facebook and Google sign-in started through the SignInActivity base. Facebook and Google
 * sign-in hide the pager and bottom bar, and the base reports back through onUserCreated,
 * onUserUpdated, onUserSaved or onUserLoaded, which reach completeSignIn when the user data allows
 * it. Errors and cancels show the pages again. completeSignIn stores the access token, starts
 * device registration and background syncs, then replaces this screen with ListsActivity. The
 * signingIn flag is carried across recreation in the saved state bundle, and one snackbar at a
 * time is tracked in a field.
 */
package de.rensavio.android.ddd.activity

import android.content.Intent
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout
import com.google.android.material.tabs.TabLayoutMediator
import com.google.firebase.messaging.FirebaseMessaging
import androidx.lifecycle.lifecycleScope
import de.rensavio.android.ddd.databinding.OnboardingBinding
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.model.User
import de.rensavio.android.ddd.work.FetchSuggestionListsWork
import de.rensavio.android.ddd.work.RegisterDeviceWork
import de.rensavio.android.ddd.work.SyncShoppingWork
import app.onboarding.UserBenefitFragment
import app.quantity.parsing.AppPreferences
import app.ui.OnboardingNoThanksJob
import app.ui.OnboardingTabListener
import app.ui.SignInActivity
import util.InputUtils

class OnboardingActivity : SignInActivity(), UserBenefitFragment.UserBenefitListener {

    lateinit var binding: OnboardingBinding

    /**
     * Created lazily because it needs the activity; the pager uses it, and the next button reads
     * itemCount from it as its upper bound.
     */
    private val adapter by lazy { OnboardingPagerAdapter(this) }

    /**
     * Set when Facebook or Google sign-in starts, and cleared on auth ready, cancel or error.
     */
    var signingIn = false
    /**
     * The snackbar currently tracked; its dismiss callback sets this back to null only while it is
     * still the tracked one.
     */
    var snackbar: Snackbar? = null

    override fun onAuthReady() {
        signingIn = false
        binding.viewPager.visibility = View.VISIBLE
        binding.bottomBar.visibility = View.VISIBLE
    }

    override fun showLoading() {
        binding.progressIndicator.show()
    }

    override fun onSignedOut() {
        binding.progressIndicator.show()
    }

    override fun handleLoginCancel() {
        signingIn = false
        binding.viewPager.visibility = View.VISIBLE
        binding.bottomBar.visibility = View.VISIBLE
    }

    override fun showError(messageRes: Int) {
        signingIn = false
        // Makes hide() end with GONE, so the indicator gives up its layout space instead of
        // staying INVISIBLE.
        binding.progressIndicator.setVisibilityAfterHide(View.GONE)
        binding.progressIndicator.hide()
        binding.viewPager.visibility = View.VISIBLE
        binding.bottomBar.visibility = View.VISIBLE
        showSnackbar(messageRes, Snackbar.LENGTH_LONG)
    }

    /**
     * A user without an email shows the unexpected-error message instead of finishing sign-in.
     */
    override fun onUserCreated(user: User) {
        user.email?.let { email ->
            AppPreferences.setEmail(this, email)
            completeSignIn(user)
        } ?: showError(R.string.error_unexpected)
    }

    override fun onUserUpdated(user: User) {
        // Records the Facebook provider before finishing the shared sign-in steps.
        AppPreferences.setAuthenticatedWithFacebook(this)
        binding.progressIndicator.setVisibilityAfterHide(View.GONE)
        binding.progressIndicator.hide()
        completeSignIn(user)
    }

    override fun onUserSaved(user: User) {
        // Records the Google provider before finishing the shared sign-in steps.
        AppPreferences.setAuthenticatedWithGoogle(this)
        binding.progressIndicator.setVisibilityAfterHide(View.GONE)
        binding.progressIndicator.hide()
        completeSignIn(user)
    }

    override fun onUserLoaded(user: User) {
        user.email?.let { email ->
            AppPreferences.setEmail(this, email)
            completeSignIn(user)
        } ?: showError(R.string.error_unexpected)
    }

    /**
     * Returns null when there is no snackbar or it is not shown, so callers can call it without
     * checking first.
     */
    fun dismissSnackbar(): Unit? = snackbar?.takeIf { it.isShown }?.dismiss()

    fun enqueueSuggestionSync() {
        // Clears the revoked-access flag that onCreate checks, so the revoked-access snackbar does
        // not show on a later visit to this screen.
        AppPreferences.clearAccessRevoked(this)
        val syncRequest = OneTimeWorkRequestBuilder<FetchSuggestionListsWork>()
            .setConstraints(Constraints.Builder().apply {
                // The fetch runs only once a network connection is available, so sign-in can
                // finish while offline.
                setRequiredNetworkType(NetworkType.CONNECTED)
            }.build())
            .build()
        InputUtils.enqueueUniqueWork(syncRequest, this, "de.rensavio.android.ddd.work.FETCH_SUGGESTION_LISTS")

        // Both branches open the lists; the else branch first hides the pages so they are not
        // visible during the fade to the next screen.
        if (binding.bottomBar.visibility == View.GONE) {
            openLists()
        } else {
            binding.viewPager.visibility = View.GONE
            binding.bottomBar.visibility = View.GONE
            openLists()
        }
    }

    fun completeSignIn(user: User) {
        dismissSnackbar()
        // Without an access token, no preferences are written and the error snackbar shows
        // instead.
        user.accessToken?.let { token ->
            AppPreferences.setAccessToken(this, token)
            AppPreferences.setOffline(this, false)
            user.email?.let { AppPreferences.setEmail(this, it) }
            FirebaseMessaging.getInstance().isAutoInitEnabled = true
            // Device registration is queued only after the messaging token is fetched
            // successfully; if that fetch fails, nothing is registered.
            com.google.firebase.messaging.FirebaseMessaging.getInstance().token.addOnSuccessListener { fcmToken ->
                RegisterDeviceWork.Enqueuer.enqueue(this, fcmToken)
            }
            SyncShoppingWork.enqueueDelayed(this)
            enqueueSuggestionSync()
        } ?: showError(R.string.error_unexpected)
    }

    fun showSnackbar(messageRes: Int, duration: Int) {
        dismissSnackbar()
        val s = Snackbar.make(binding.coordinatorLayout, messageRes, duration)
        s.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                // Comparing against the field stops an older snackbar that is dismissed late from
                // clearing a newer one.
                if (transientBottomBar == snackbar) {
                    snackbar = null
                }
            }
        })
        // An indefinite snackbar never times out, so it gets an OK action in the theme's action
        // color as its way to close.
        if (duration == Snackbar.LENGTH_INDEFINITE) {
            val typedValue = TypedValue()
            theme.resolveAttribute(R.attr.snackbarActionTextColor, typedValue, true)
            val color = typedValue.data
            val view = (s.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
            view.actionView.setTextColor(color)
            s.setAction(android.R.string.ok) { dismissSnackbar() }
        }
        s.show()
        // Stored after show(); the dismiss callback compares against this field.
        snackbar = s
    }

    fun openLists() {
        startActivity(Intent(this, ListsActivity::class.java))
        finish()
        // Called right after startActivity and finish so the switch uses a fade instead of the
        // default animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onGetStartedClicked() {
        // Returns the pager to its first page with a smooth scroll.
        binding.viewPager.setCurrentItem(0, true)
    }

    override fun onSignUpClicked() {
        dismissSnackbar()
        emailSignUpLauncher.launch(Intent(this, EmailSignUpActivity::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onSignInClicked() {
        dismissSnackbar()
        emailSignInLauncher.launch(Intent(this, EmailSignInActivity::class.java))
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onFacebookClicked() {
        signingIn = true
        dismissSnackbar()
        binding.viewPager.visibility = View.GONE
        binding.bottomBar.visibility = View.GONE
        startFacebookLogin()
    }

    override fun onGoogleClicked() {
        signingIn = true
        dismissSnackbar()
        binding.viewPager.visibility = View.GONE
        binding.bottomBar.visibility = View.GONE
        launchGoogleSignIn()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = OnboardingBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.viewPager.adapter = adapter
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { _, _ -> }.attach()
        binding.tabLayout.addOnTabSelectedListener(OnboardingTabListener(this))
        binding.nextButton.setOnClickListener {
            // With three pages and the pager on page 2, the next index is 3, which is not below
            // itemCount, so the pager stays on the last page.
            val nextItemIndex = binding.viewPager.currentItem.inc()
            if (nextItemIndex < adapter.itemCount) {
                binding.viewPager.setCurrentItem(nextItemIndex, true)
            }
        }
        // Skipping the sign-in uses the app without an account.
        binding.skipButton.setOnClickListener { lifecycleScope.launchWhenStarted(OnboardingNoThanksJob(this)) }
        // Set here so each hide() in this screen leaves the indicator GONE.
        binding.progressIndicator.setVisibilityAfterHide(View.GONE)

        val prefs = AppPreferences.getPreferences(this)
        // Reads the flag straight from the preferences; enqueueSuggestionSync clears it once
        // sign-in succeeds.
        if (prefs.getBoolean("access_revoked", false)) {
            showSnackbar(R.string.access_revoked, Snackbar.LENGTH_INDEFINITE)
        }
    }

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        signingIn = savedInstanceState.getBoolean(KEY_SIGNING_IN)
        // The progress indicator is reset only when the pager is on its first page.
        if (binding.viewPager.currentItem == 0) {
            binding.progressIndicator.setVisibilityAfterHide(View.GONE)
            binding.progressIndicator.hide()
            // A sign-in still in progress keeps the pages hidden behind the progress indicator
            if (signingIn) {
                // Hides the same views as the Facebook and Google click handlers, so the restored
                // screen matches the one that was showing before recreation.
                binding.viewPager.visibility = View.GONE
                binding.bottomBar.visibility = View.GONE
                binding.progressIndicator.show()
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so that onRestoreInstanceState can tell whether a sign-in was still running.
        outState.putBoolean(KEY_SIGNING_IN, signingIn)
    }

    override fun onPause() {
        super.onPause()
        // Dismisses the snackbar whenever the screen pauses, so it does not reappear when the user
        // comes back.
        dismissSnackbar()
    }

    private companion object {
        const val KEY_SIGNING_IN = "signing_in"
    }
}
