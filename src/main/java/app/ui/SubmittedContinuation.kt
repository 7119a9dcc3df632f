/*
 * Builds a coroutine block for a successful submission: it hides the progress indicator, sets the
 * activity result to OK and leaves the screen through back navigation.
 */
package app.ui

import android.app.Activity
import android.view.View
import com.google.android.material.progressindicator.CircularProgressIndicator
import de.rensavio.android.ddd.activity.ForgotPasswordActivity
import kotlinx.coroutines.CoroutineScope

fun SubmittedContinuation(activity: ForgotPasswordActivity) : suspend CoroutineScope.() -> Unit = {
    (activity.binding.progressIndicator).setVisibilityAfterHide(View.GONE)
    (activity.binding.progressIndicator).hide()
    activity.setResult(Activity.RESULT_OK)
    activity.onBackPressed()
}
