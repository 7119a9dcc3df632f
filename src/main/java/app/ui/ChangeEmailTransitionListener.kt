/*
 * Starts the email change after the screen's transition ends. It launches submitChangeEmail with
 * the entered email in the activity's lifecycleScope on the IO dispatcher, so the call runs off
 * the main thread and is cancelled with the activity.
 */
package app.ui

import android.transition.Transition
import androidx.lifecycle.lifecycleScope
import app.transition.TransitionListenerAdapter
import de.rensavio.android.ddd.activity.ChangeEmailActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

internal class ChangeEmailTransitionListener(
    private val activity: ChangeEmailActivity,
    private val email: String
) : TransitionListenerAdapter() {
    override fun onTransitionEnd(transition: Transition) {
        activity.lifecycleScope.launch(Dispatchers.IO) {
            activity.submitChangeEmail(email)
        }
    }
}
