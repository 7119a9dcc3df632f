/*
 * Shows a one-field form with a toolbar whose up arrow acts like back. Submitting validates the
 * trimmed address with emailError, then disables the button, shows the progress indicator and
 * hides the form inside a delayed AutoTransition. ChangeEmailTransitionListener receives the
 * activity and the address and takes over once the transition runs.
 */
package de.rensavio.android.ddd.activity

import android.os.Bundle
import android.transition.AutoTransition
import android.transition.TransitionManager
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.widget.doAfterTextChanged
import app.ui.ChangeEmailTransitionListener
import com.google.android.material.snackbar.Snackbar
import de.rensavio.android.ddd.databinding.ActivityChangeEmailBinding
import listeners.emailError

/**
 * The screen that changes the account's e-mail address on the server. It returns RESULT_OK once
 * the change was accepted.
 */
class ChangeEmailActivity : AppCompatActivity() {

    lateinit var binding: ActivityChangeEmailBinding

    var snackbar: Snackbar? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityChangeEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.apply {
            setDisplayHomeAsUpEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
        // Any edit clears a shown error, so the message never outlives the text it judged.
        binding.emailEditText.doAfterTextChanged {
            if (!binding.emailLayout.error.isNullOrBlank()) {
                binding.emailLayout.error = null
            }
        }
        binding.submitButton.setOnClickListener { submit() }
        // Once hidden, the indicator is GONE rather than INVISIBLE, so it takes no space.
        binding.progressIndicator.setVisibilityAfterHide(View.GONE)
    }

    /**
     * Checks the address, then fades the form out behind the progress indicator; the change is
     * sent once the fade has ended.
     */
    private fun submit() {
        val email = binding.emailEditText.text.toString().trim()
        emailError(email)?.let {
            binding.emailLayout.error = getString(it)
            return
        }
        // Disabling the button first keeps a second tap from starting a second change while the
        // first is underway.
        binding.submitButton.isEnabled = false
        binding.progressIndicator.show()
        val transition = AutoTransition().apply {
            addListener(ChangeEmailTransitionListener(this@ChangeEmailActivity, email))
        }
        // beginDelayedTransition records the current layout before the visibility change below, so
        // the hiding is animated and the listener gets called.
        TransitionManager.beginDelayedTransition(binding.root, transition)
        binding.scrollView.visibility = View.GONE
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Up goes through onBackPressed so it gets the same fade as the back key.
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
