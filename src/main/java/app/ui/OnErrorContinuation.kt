package app.ui

import android.transition.AutoTransition
import android.transition.Transition
import android.transition.TransitionManager
import android.view.View
import com.google.android.material.button.MaterialButton
import de.rensavio.android.ddd.activity.ForgotPasswordActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import lifecycle.lifecycleScopeOf
import transition.SimpleTransitionListener

/**
 * Builds the block that runs on failure: it restores the form and then shows the error for code.
 */
fun OnErrorContinuation(activity: ForgotPasswordActivity, code: Int) : suspend CoroutineScope.() -> Unit = {
    val transitions = AutoTransition()
    transitions.addListener(object : SimpleTransitionListener() {
        // The error is shown only after the layout transition has finished.
        override fun onTransitionEnd(transition: Transition) {
            val scope = activity.lifecycleScopeOf()
            scope.launch {
                activity.showError(code)
            }
        }
    })
    (activity.binding.indicator).visibilityAfterHide = View.GONE
    (activity.binding.indicator).hide()
    TransitionManager.beginDelayedTransition(activity.binding.root, transitions)
    (activity.binding.scrollView).visibility = View.VISIBLE
    (activity.binding.appBar as MaterialButton).isEnabled = true
}
