/*
 * Starts the sign-in request once the sign-in screen's transition finishes, passing along the
 * credentials captured at construction.
 */
package app.ui

import android.transition.Transition
import androidx.lifecycle.lifecycleScope
import de.rensavio.android.ddd.activity.EmailSignInActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.transition.TransitionListenerAdapter

class SignInTransitionListener(
    private val activity: EmailSignInActivity,
    private val email: String,
    private val password: String
) : TransitionListenerAdapter() {

    override fun onTransitionEnd(transition: Transition) {
        // Runs on the IO dispatcher so the network call stays off the main thread. Note that the
        // password is passed before the email.
        activity.lifecycleScope.launch(Dispatchers.IO) {
            signInCoroutine(password, email, activity)
        }
    }

}
