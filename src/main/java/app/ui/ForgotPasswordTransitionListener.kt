/*
 * Waits for a transition to end, then runs the forgot-password submission for the given email on
 * the IO dispatcher in the activity's lifecycle scope, so the request starts after the animation
 * and is cancelled if the activity is destroyed.
 */
package app.ui

import android.transition.Transition
import app.transition.TransitionListenerAdapter
import de.rensavio.android.ddd.activity.ForgotPasswordActivity
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ForgotPasswordTransitionListener(
    private val activity: ForgotPasswordActivity,
    private val email: String
) : TransitionListenerAdapter() {
    override fun onTransitionEnd(transition: Transition) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            ForgotPasswordSubmitJob(email, activity).invoke(this)
        }
    }
}
