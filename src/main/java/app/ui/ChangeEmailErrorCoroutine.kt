/*
 * Restores the change-email form after a failed submission, then reports the error. run hides the
 * progress indicator, shows the scroll view under a delayed auto transition on the root view, and
 * re-enables the submit button. The nested listener waits for that transition to end. It then
 * replaces any snackbar that is shown or queued with a long one carrying messageResId and stores
 * it as activity.snackbar.
 */
package app.ui

import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.view.View
import app.transition.TransitionListenerAdapter
import com.google.android.material.snackbar.Snackbar
import de.rensavio.android.ddd.activity.ChangeEmailActivity

internal class ChangeEmailErrorCoroutine(
    private val activity: ChangeEmailActivity,
    private val messageResId: Int
) {
    fun run() {
        val transition = AutoTransition().apply {
            addListener(ChangeEmailErrorTransitionListener(activity, messageResId))
        }
        with(activity.binding) {
            progressIndicator.apply {
                setVisibilityAfterHide(View.GONE)
                hide()
            }
            // The transition must begin before the visibility change so the form's reappearance is
            // animated and the listener fires.
            TransitionManager.beginDelayedTransition(root, transition)
            scrollView.visibility = View.VISIBLE
            submitButton.isEnabled = true
        }

    }

    private class ChangeEmailErrorTransitionListener(
        private val activity: ChangeEmailActivity,
        private val messageResId: Int
    ) : TransitionListenerAdapter() {
        override fun onTransitionEnd(transition: Transition) {
            // Dismiss the earlier snackbar so only one is on screen at a time.
            activity.snackbar?.apply {
                if (isShownOrQueued) {
                    dismiss()
                }
            }
            Snackbar.make(activity.binding.root, messageResId, Snackbar.LENGTH_LONG)
                .also {
                    it.addCallback(ChangeEmailSnackbarCallback(activity))
                    it.show()
                    activity.snackbar = it
                }
        }
    }
}
