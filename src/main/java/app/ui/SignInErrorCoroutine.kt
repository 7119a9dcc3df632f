package app.ui

import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.view.View
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import de.rensavio.android.ddd.activity.EmailSignInActivity
import transition.SimpleTransitionListener

fun showSignInError(activity: EmailSignInActivity, @StringRes errorMessageId: Int) {
    val onTransitionEnd = object : SimpleTransitionListener() {
        override fun onTransitionEnd(transition: Transition) {
            activity.lifecycleScope.launchWhenStarted(ShowSignInSnackbarJob(activity, errorMessageId))
        }
    }
    val transition = AutoTransition().apply {
        addListener(onTransitionEnd)
    }
    // The progress view ends GONE rather than INVISIBLE, so it frees its space in the layout.
    activity.binding.progress.setVisibilityAfterHide(View.GONE)
    activity.binding.progress.hide()

    // Started before the visibility change so the scroll view's reappearance animates. The
    // snackbar waits for the transition to end and for the activity to be started.
    TransitionManager.beginDelayedTransition(activity.binding.root, transition)
    activity.binding.scrollView.visibility = View.VISIBLE
    activity.binding.saveButton.isEnabled = true
}
