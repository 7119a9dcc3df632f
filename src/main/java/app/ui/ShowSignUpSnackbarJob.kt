/*
 * Shows a long sign-up message snackbar on EmailSignUpActivity while keeping at most one: any
 * snackbar still shown or queued is dismissed first, the new one is stored in activity.snackbar,
 * and its callback clears that field when it is dismissed.
 */
package app.ui

import com.google.android.material.snackbar.Snackbar
import de.rensavio.android.ddd.activity.EmailSignUpActivity

internal fun showSignUpSnackbarJob(activity: EmailSignUpActivity, messageResId: Int) {
    activity.snackbar?.run {
        if (isShownOrQueued) {
            dismiss()
        }
    }
    val snackbar = Snackbar.make(activity.binding.root, messageResId, Snackbar.LENGTH_LONG)
    snackbar.addCallback(SignUpSnackbarCallback(activity))
    snackbar.show()
    activity.snackbar = snackbar
}

class SignUpSnackbarCallback(private val activity: EmailSignUpActivity) : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
        // Forget the snackbar only if it is still the one the activity holds
        if (transientBottomBar == activity.snackbar) {
            activity.snackbar = null
        }
    }
}
