/*
 * Holds the sign-up click handler for EmailSignUpActivity and two form checks: emailError, which
 * the forgot-password screen also uses, and passwordError. Each check returns a string resource id
 * or null. The handler turns those results into field errors before it hands the address and
 * password to SignUpTransitionListener.
 */
package listeners

import android.transition.AutoTransition
import android.transition.TransitionManager
import android.util.Patterns
import android.view.View
import androidx.annotation.StringRes
import app.ui.SignUpTransitionListener
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.EmailSignUpActivity

/**
 * Sign-up button: checks the form, then fades it out behind the progress indicator; the account
 * is created once the fade has ended.
 */
class SignUpClickListener(private val activity: EmailSignUpActivity) : View.OnClickListener {

    override fun onClick(view: View) {
        val binding = activity.binding
        val email = binding.emailEditText.text.toString().trim()
        // Unlike the address, the password is not trimmed, so spaces around it count toward its
        // length.
        val password = binding.passwordEditText.text.toString()
        val emailError = emailError(email)
        val passwordError = passwordError(password, PASSWORD_MIN_LENGTH)
        // Both checks run before the early return, so both fields show their errors at once.
        emailError?.let { binding.emailLayout.error = activity.getString(it) }
        passwordError?.let { binding.passwordLayout.error = activity.getString(it) }
        if (emailError != null || passwordError != null) return

        binding.button.isEnabled = false
        binding.progressIndicator.show()
        val transition = AutoTransition().apply {
            addListener(SignUpTransitionListener(activity, email, password))
        }
        TransitionManager.beginDelayedTransition(binding.root, transition)
        binding.scrollView.visibility = View.GONE
    }

    private companion object {
        const val PASSWORD_MIN_LENGTH = 6
    }
}

/** The message for an e-mail address that is empty or malformed, else null. */
@StringRes
internal fun emailError(email: String): Int? = when {
    // Empty is tested first, so a blank field shows the empty-field message rather than the format
    // message.
    email.isEmpty() -> R.string.field_cannot_be_empty
    !Patterns.EMAIL_ADDRESS.matcher(email).matches() -> R.string.email_is_not_valid
    else -> null
}

/** The message for a password that is empty or shorter than minLength, else null. */
@StringRes
internal fun passwordError(password: String, minLength: Int): Int? = when {
    password.isEmpty() -> R.string.field_cannot_be_empty
    // With PASSWORD_MIN_LENGTH set to 6, a five-character password gets password_min_length and a
    // six-character password passes.
    password.length < minLength -> R.string.password_min_length
    else -> null
}
