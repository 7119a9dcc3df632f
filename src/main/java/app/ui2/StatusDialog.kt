/*
 * Builds an alert dialog for a StatusCode passed in the arguments, choosing the title, message and
 * button actions by code. The dialog is created once in onCreate and returned unchanged from
 * onCreateDialog, which the fragment calls later. The email-related codes format the user's email
 * into an HTML resource string. Their buttons hand the activity and the code to action objects
 * that carry out the user's choice.
 */
package app.ui2

import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.core.text.HtmlCompat
import androidx.fragment.app.DialogFragment
import app.listener.GooglePlayAction
import app.model.ActivationLinkAction
import app.model.ChangeEmailAction
import app.model.OpenMailAction
import app.model.StatusCode
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import de.rensavio.android.ddd.R

class StatusDialog : DialogFragment() {

    /**
     * Set in onCreate only when the arguments hold a status code; onCreateDialog returns it.
     */
    private lateinit var dialog: AlertDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.run {
            getParcelable<StatusCode>(KEY_STATUS_CODE)?.let { code ->
                val title = getString(KEY_TITLE)
                val message = getCharSequence(KEY_MESSAGE)
                val email = getString(KEY_EMAIL)
                val act = requireActivity()
                val builder = MaterialAlertDialogBuilder(act)

                // Every code except INFO takes its title, message and button actions from
                // fixed resources.
                when (code) {
                    StatusCode.INFO -> {
                        builder.setTitle(title).setMessage(message)
                            .setPositiveButton(android.R.string.ok, null)
                    }
                    StatusCode.UPGRADE_REQUIRED -> {
                        builder.setTitle(R.string.status_code_title_upgrade_required)
                            .setMessage(R.string.status_code_msg_update_required).setPositiveButton(
                                R.string.go_to_google_play_store,
                                GooglePlayAction(act))
                    }
                    StatusCode.EMAIL_INVALID -> {
                        // The formatted resource is parsed as HTML, so markup in it becomes styled
                        // text around the email.
                        builder.setTitle(R.string.status_code_title_email_not_valid)
                            .setMessage(HtmlCompat.fromHtml(
                                act.getString(R.string.status_code_msg_email_not_valid, email),
                                HtmlCompat.FROM_HTML_MODE_LEGACY)).setPositiveButton(
                                R.string.button_change_email,
                                ChangeEmailAction(act, code)).setNegativeButton(
                                android.R.string.cancel,
                                ActivationLinkAction(act, code))
                    }
                    // The message has the same shape as for EMAIL_INVALID, but the button roles
                    // are swapped: resending the activation link is positive and changing the
                    // email is negative.
                    StatusCode.NOT_ACTIVATED -> {
                        builder.setTitle(R.string.status_code_title_not_activated)
                            .setMessage(HtmlCompat.fromHtml(
                                act.getString(R.string.status_code_msg_not_activated, email),
                                HtmlCompat.FROM_HTML_MODE_LEGACY)).setPositiveButton(
                                R.string.resend_activation_link,
                                ActivationLinkAction(act, code)).setNegativeButton(android.R.string.cancel,
                                ChangeEmailAction(act, code))
                    }
                    // The negative button carries the system cancel label but passes the activity
                    // and code to OpenMailAction instead of only dismissing.
                    StatusCode.ACTIVATION_REQUIRED -> {
                        builder.setTitle(R.string.status_code_title_activation_required)
                            .setMessage(HtmlCompat.fromHtml(
                                act.getString(R.string.status_code_msg_activation_required, email),
                                HtmlCompat.FROM_HTML_MODE_LEGACY)).setPositiveButton(
                                R.string.resend_activation_link,
                                ActivationLinkAction(act, code)).setNegativeButton(
                                android.R.string.cancel,
                                OpenMailAction(act, code))
                    }
                    // OK has no dialog, so building one for it throws.
                    StatusCode.OK -> {
                        throw IllegalStateException("Status code has no dialog")
                    }
                }
                dialog = builder.create()
            }
        }
    }

    /**
     * Runs after onCreate in the fragment lifecycle, so it returns the dialog built there and
     * builds nothing itself.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) = dialog

    companion object {
        private const val KEY_STATUS_CODE = "de.rensavio.android.ddd.extra.STATUS_CODE"
        private const val KEY_TITLE = "de.rensavio.android.ddd.extra.TITLE"
        private const val KEY_MESSAGE = "de.rensavio.android.ddd.extra.MESSAGE"
        private const val KEY_EMAIL = "de.rensavio.android.ddd.extra.EMAIL"
    }
}
