/*
 * Ends a successful sign-up: the progress indicator is hidden, the User is set as the EXTRA_USER
 * result with RESULT_OK, and onBackPressed is called to leave the activity.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import de.rensavio.android.ddd.activity.EmailSignUpActivity
import de.rensavio.android.ddd.model.User

internal fun signedInCoroutine2(activity: EmailSignUpActivity, user: User) {
    val progressBar = activity.binding.progressIndicator
    progressBar.setVisibilityAfterHide(View.GONE)
    progressBar.hide()
    val intent = Intent()
    intent.putExtra(Intent.EXTRA_USER, user)
    activity.setResult(Activity.RESULT_OK, intent)
    activity.onBackPressed()
}
