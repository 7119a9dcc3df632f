/*
 * Shows an e-mail and password form whose up arrow and back key close it with a fade. Signing in
 * trims the address but not the password and checks both; if both pass, it disables the button,
 * shows the progress indicator and hides the form in a delayed AutoTransition whose
 * SignInTransitionListener gets the activity, the address and the password. The forgot-password
 * button starts ForgotPasswordActivity through a result launcher whose answer goes to
 * ForgotPasswordResultCallback.
 */
package de.rensavio.android.ddd.activity

import android.content.Intent
import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.MenuItem
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import app.listener.ForgotPasswordResultCallback
import app.ui.SignInTransitionListener
import app.ui.binding.FormBinding
import com.google.android.material.snackbar.Snackbar
import de.rensavio.android.ddd.R
import listeners.emailError
import listeners.passwordError

/**
 * The sign-in screen for an account with an e-mail address and a password. It returns
 * RESULT_OK with the signed-in user in Intent.EXTRA_USER.
 */
class EmailSignInActivity : AppCompatActivity() {

    /**
     * Contains the view data for the sign in activity.
     */
    lateinit var binding: FormBinding

    /**
     * [Snackbar] used to show messages inside this activity.
     */
    @JvmField
    var snackbar: Snackbar? = null

    /**
     * registerForActivityResult must run before the activity reaches STARTED, so the launcher is
     * made in a field initializer, at construction.
     */
    private val forgotPasswordLauncher = registerForActivityResult(StartActivityForResult(),
        ForgotPasswordResultCallback(this))

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = FormBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }

        // A shown error is cleared by the next edit of its field.
        binding.emailEditText.doAfterTextChanged {
            // Only a non-blank error is reset, so edits made while no error shows leave the layout
            // as it is.
            if (!binding.emailLayout.error.isNullOrBlank()) {
                binding.emailLayout.error = null
            }
        }
        binding.passwordEditText.doAfterTextChanged {
            if (!binding.passwordLayout.error.isNullOrBlank()) {
                binding.passwordLayout.error = null
            }
        }

        binding.button.setOnClickListener { signIn() }
        binding.forgotPasswordButton.setOnClickListener {
            forgotPasswordLauncher.launch(Intent(this, ForgotPasswordActivity::class.java))
            // Called right after launching, so the opening forgot-password screen fades in instead
            // of using the default animation.
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        binding.progressIndicator.setVisibilityAfterHide(View.GONE)
    }

    /**
     * Checks the form, then fades it out behind the progress indicator; the sign-in runs once the
     * fade has ended.
     */
    private fun signIn() {
        val email = binding.emailEditText.text.toString().trim()
        // Not trimmed, so leading or trailing spaces count as part of the password.
        val password = binding.passwordEditText.text.toString()
        val emailError = emailError(email)
        val passwordError = passwordError(password, 1)
        // Both errors are set before returning, so a form with two bad fields shows both messages
        // at once.
        emailError?.let { binding.emailLayout.error = getString(it) }
        passwordError?.let { binding.passwordLayout.error = getString(it) }
        if (emailError != null || passwordError != null) return

        // Disabling the button keeps a second tap from starting a second sign-in while the first
        // one runs.
        binding.button.isEnabled = false
        binding.progressIndicator.show()
        val transition = AutoTransition().apply {
            addListener(SignInTransitionListener(this@EmailSignInActivity, email, password))
        }
        // The transition captures the layout before the form is hidden below, so the hiding is
        // animated and the listener acts once it runs.
        TransitionManager.beginDelayedTransition(binding.root, transition)
        binding.scrollView.visibility = View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onBackPressed() {
        super.onBackPressed()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }
}
