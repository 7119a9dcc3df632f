/*
 * Builds a coroutine block that restores the form after a failed request and then reports the
 * error code. It hides the progress indicator, animates the scroll view back into view and
 * re-enables the button. The error is shown only when that transition ends.
 */
package app.ui

import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.view.View
import de.rensavio.android.ddd.activity.ForgotPasswordActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope
import app.transition.TransitionListenerAdapter

fun OnErrorContinuation(activity: ForgotPasswordActivity, code: Int) : suspend CoroutineScope.() -> Unit = {
    val transitions = AutoTransition()
    transitions.addListener(object : TransitionListenerAdapter() {
        override fun onTransitionEnd(transition: Transition) {
            val scope = activity.lifecycleScope
            // Launching on the activity's lifecycle scope means the error is not shown once that
            // scope is cancelled.
            scope.launch {
                activity.showError(code)
            }
        }
    })
    (activity.binding.progressIndicator).setVisibilityAfterHide(View.GONE)
    (activity.binding.progressIndicator).hide()
    TransitionManager.beginDelayedTransition(activity.binding.root, transitions)
    (activity.binding.scrollView).visibility = View.VISIBLE
    (activity.binding.button).isEnabled = true
}
