/*
 * Sets up the forgot-password screen: it inflates and binds the layout, installs the toolbar with
 * an up arrow, and hands the submit button to a click listener that is given this activity. The
 * email field clears its own error once the user edits it, and showError holds a snackbar back
 * until the screen is started. The up arrow and the back key both end in the same fade transition.
 */
package de.rensavio.android.ddd.activity

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import handlers.ForgotPasswordClickListener
import androidx.core.widget.doAfterTextChanged
import androidx.lifecycle.lifecycleScope
import app.ui.ForgotPasswordSnackbar
import app.ui.binding.ScreenBinding
import com.google.android.material.snackbar.Snackbar
import de.rensavio.android.ddd.R

/**
 * Represents the forgot password screen.
 *
 * @constructor Creates a new [ForgotPasswordActivity].
 */
class ForgotPasswordActivity : AppCompatActivity() {

    /**
     * Contains the view data for the forgot password activity.
     */
    lateinit var binding: ScreenBinding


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
        // The view is inflated without a parent and only attached by setContentView, and binding
        // must be set before the listeners below read it.
        val view = layoutInflater.inflate(R.layout.activity_forgot_password, null, false)
        binding = ScreenBinding.bind(view)

        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)

        supportActionBar?.apply {
            this.setDisplayHomeAsUpEnabled(true)
            this.setDisplayShowHomeEnabled(true)
        }

        // The error is only reset when one is shown, so ordinary typing leaves the layout alone.
        binding.emailEditText.doAfterTextChanged {
            if (!binding.emailLayout.error.isNullOrBlank()) {
                binding.emailLayout.error = null
            }
        }

        binding.button.setOnClickListener(ForgotPasswordClickListener(activity = this))
        // After hide() the indicator becomes GONE rather than INVISIBLE, so it gives up its layout
        // space.
        binding.progressIndicator.setVisibilityAfterHide(View.GONE)
    }

    /**
     * Shows the message in a snackbar once the screen is started.
     */
    fun showError(messageRes: Int) {
        // launchWhenStarted runs the block only once the lifecycle reaches STARTED.
        lifecycleScope.launchWhenStarted(ForgotPasswordSnackbar(this, messageRes))
    }

    /**
     * @suppress
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var consumed = false
        // The home item is the up arrow enabled above; sending it through onBackPressed gives it
        // the fade transition.
        if (item.itemId == android.R.id.home) {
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
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    companion object {

        const val DEFAULT_CODE = 0

    }

}
