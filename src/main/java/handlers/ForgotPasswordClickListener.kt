/*
 * Click handler for the send button of ForgotPasswordActivity. It reads the address from the
 * activity's binding and hands it to ForgotPasswordTransitionListener, which acts once the
 * transition ends.
 */
package handlers

import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.View
import app.ui.ForgotPasswordTransitionListener
import de.rensavio.android.ddd.activity.ForgotPasswordActivity
import listeners.emailError

/**
 * Send button: checks the e-mail address, then fades the form out behind the progress indicator;
 * the reset mail is requested once the fade has ended.
 */
class ForgotPasswordClickListener(private val activity: ForgotPasswordActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val binding = activity.binding
        val email = binding.emailEditText.text.toString().trim()
        emailError(email)?.let {
            binding.emailLayout.error = activity.getString(it)
            return
        }

        // The button is disabled first so that a second tap cannot start another transition and
        // another request.
        binding.button.isEnabled = false
        binding.progressIndicator.show()
        val transition = AutoTransition().apply {
            addListener(ForgotPasswordTransitionListener(activity, email))
        }
        TransitionManager.beginDelayedTransition(binding.root, transition)
        // The visibility change must come after beginDelayedTransition so that the transition
        // captures it and animates it.
        binding.scrollView.visibility = View.GONE
    }
}
