/*
 * Shows a long snackbar with the given message on the forgot-password screen and tracks it in
 * activity.snackbar. Any snackbar still shown is dismissed first, and Callback clears the field
 * when a snackbar is dismissed.
 */
package app.ui

import com.google.android.material.snackbar.Snackbar
import de.rensavio.android.ddd.activity.ForgotPasswordActivity
import kotlinx.coroutines.CoroutineScope

class ForgotPasswordSnackbar(private val activity: ForgotPasswordActivity, private val messageRes: Int) : suspend (CoroutineScope) -> Unit {

	override suspend fun invoke(scope: CoroutineScope) {
		// Dismiss a snackbar that is still shown before showing the new one
		activity.snackbar?.let {
			if (it.isShown) {
				it.dismiss()
			}
		}

		val snackbar = Snackbar.make(activity.binding.root, messageRes, Snackbar.LENGTH_LONG)
		snackbar.addCallback(Callback(activity))
		snackbar.show()
		activity.snackbar = snackbar
	}

	class Callback(private val activity: ForgotPasswordActivity) : Snackbar.Callback() {

		override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
			// Comparing against the stored snackbar means an older one that is dismissed late does
			// not clear the reference to a newer one.
			if (transientBottomBar == activity.snackbar) {
				activity.snackbar = null
			}
		}

	}

}
