/*
 * Completes a successful sign-in by hiding the progress indicator. It returns the user as an OK
 * result under EXTRA_USER and closes the screen through back navigation.
 */
package app.ui

import android.app.Activity
import android.content.Intent
import android.view.View
import de.rensavio.android.ddd.activity.EmailSignInActivity
import de.rensavio.android.ddd.model.User

fun finishSignedIn(activity: EmailSignInActivity, user: User) {
    activity.binding.progressIndicator.setVisibilityAfterHide(View.GONE)
    activity.binding.progressIndicator.hide()

    val result = Intent()
    result.putExtra(Intent.EXTRA_USER, user)
    activity.setResult(Activity.RESULT_OK, result)
    activity.onBackPressed()
}
