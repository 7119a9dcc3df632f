package de.rensavio.android.ddd.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import listeners.SignUpClickListener
import androidx.core.widget.doAfterTextChanged
import app.ui.binding.ProfileFormBinding
import com.google.android.material.snackbar.Snackbar
import de.rensavio.android.ddd.R

/**
 * Represents the sign up screen to create an account with an email.
 *
 * This screen allows the user to create a new account with an email and a password.
 *
 * @constructor Creates a new [EmailSignUpActivity].
 */
class EmailSignUpActivity : AppCompatActivity() {

    /**
     * Contains the view data for the sign up activity.
     */
    lateinit var binding: ProfileFormBinding


    /**
     * [Snackbar] used to show messages inside this activity.
     */
    @JvmField
    var snackbar: Snackbar? = null

    /**
     * @suppress
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The view is inflated without a parent and then bound, so the binding owns the root that
        // setContentView receives below.
        val view = layoutInflater.inflate(R.layout.activity_email_sign_up, null, false)
        binding = ProfileFormBinding.bind(view)

        setContentView(binding.root)
        // The toolbar must be installed first, or supportActionBar can be null and the up-button
        // setup below would be skipped.
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            this.setDisplayHomeAsUpEnabled(true)
            this.setDisplayShowHomeEnabled(true)
        }

        binding.emailEditText.doAfterTextChanged {
            // The validation error is cleared only once, on the first edit after it was shown, so
            // a stale message never stays under new input.
            if (!binding.emailLayout.error.isNullOrBlank()) {
                binding.emailLayout.error = null
            }
        }

        binding.passwordEditText.doAfterTextChanged {
            if (!binding.passwordLayout.error.isNullOrBlank()) {
                binding.passwordLayout.error = null
            }
        }

        binding.button.setOnClickListener(
            SignUpClickListener(
                activity = this
            )
        )

        // After hide(), the indicator becomes GONE rather than the default INVISIBLE, so it stops
        // taking layout space.
        binding.progressIndicator.setVisibilityAfterHide(View.GONE)
    }

    /**
     * @suppress
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var consumed = false
        if (item.itemId == android.R.id.home) {
            // The up button goes through onBackPressed so it gets the same fade transition as the
            // system back key.
            this.onBackPressed()
            consumed = true
        } else {
            consumed = super.onOptionsItemSelected(item)
        }
        return consumed
    }

    /**
     * @suppress
     */
    override fun onBackPressed() {
        super.onBackPressed()
        // This must run after super.onBackPressed() has finished the activity, so the fade
        // replaces the default exit animation.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {

        const val DEFAULT_CODE = 0

    }

}
