/*
 * Starts the sign-up request on the IO dispatcher once a transition ends, using the activity's
 * lifecycle scope so the request is cancelled if the activity is destroyed.
 */
package app.ui

import android.transition.Transition
import app.transition.TransitionListenerAdapter
import de.rensavio.android.ddd.activity.EmailSignUpActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import androidx.lifecycle.lifecycleScope

class SignUpTransitionListener(
    private val activity: EmailSignUpActivity,
    private val email: String,
    private val password: String
) : TransitionListenerAdapter() {
    override fun onTransitionEnd(transition: Transition) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            signUpCoroutine(password, email, activity)
        }
    }
}
