/*
 * Returns EmailSignUpActivity from its progress state to the form after a failed sign-up, then
 * shows the error. The indicator is hidden and the form restored inside an AutoTransition, and
 * only when that transition ends does the listener show the snackbar, once the activity is
 * started.
 */
package app.ui

import android.transition.AutoTransition
import android.transition.TransitionManager
import android.transition.Transition
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.transition.TransitionListenerAdapter
import de.rensavio.android.ddd.activity.EmailSignUpActivity

internal fun showSignUpErrorJob(activity: EmailSignUpActivity, messageResId: Int) {
    val transitionSet = AutoTransition()
    transitionSet.addListener(SignUpErrorTransitionListener(activity, messageResId))
    val binding = activity.binding
    // GONE so the hidden indicator takes no space in the layout.
    binding.progressIndicator.setVisibilityAfterHide(View.GONE)
    binding.progressIndicator.hide()
    // Must come before the visibility and enabled changes so that the transition animates them.
    TransitionManager.beginDelayedTransition(binding.root, transitionSet)
    binding.scrollView.visibility = View.VISIBLE
    binding.button.isEnabled = true
}

class SignUpErrorTransitionListener(
    private val activity: EmailSignUpActivity,
    private val messageResId: Int
) : TransitionListenerAdapter() {
    override fun onTransitionEnd(transition: Transition) {
        // Show the error only once the form is visible again
        activity.lifecycleScope.launchWhenStarted {
            showSignUpSnackbarJob(activity, messageResId)
        }
    }
}
