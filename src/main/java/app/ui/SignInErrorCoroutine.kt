/*
 * Restores the email sign-in form after a failure. It hides the progress indicator, animates the
 * form back into view and re-enables the button, then shows the error snackbar after that
 * animation ends.
 */
package app.ui

import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import de.rensavio.android.ddd.activity.EmailSignInActivity
import app.transition.TransitionListenerAdapter

fun showSignInError(activity: EmailSignInActivity, @StringRes errorMessageId: Int) {
    val onTransitionEnd = object : TransitionListenerAdapter() {
        override fun onTransitionEnd(transition: Transition) {
            // Deferred to the end of the transition so the snackbar appears after the layout
            // settles, and only while the activity is started.
            activity.lifecycleScope.launchWhenStarted { showSignInSnackbarJob(activity, errorMessageId) }
        }
    }
    val transition = AutoTransition().apply {
        addListener(onTransitionEnd)
    }
    activity.binding.progressIndicator.setVisibilityAfterHide(View.GONE)
    activity.binding.progressIndicator.hide()

    // Must come before the visibility change so the transition records the starting state.
    TransitionManager.beginDelayedTransition(activity.binding.root, transition)
    activity.binding.scrollView.visibility = View.VISIBLE
    activity.binding.button.isEnabled = true
}
