/*
 * Completes a successful email change: it hides the progress indicator, sets RESULT_OK and leaves
 * through the back-press path.
 */
package app.ui

import android.app.Activity
import android.view.View
import de.rensavio.android.ddd.activity.ChangeEmailActivity

internal class ChangeEmailSubmittedCoroutine(private val activity: ChangeEmailActivity){
    fun run() {
        with(activity) {
            binding.progressIndicator.apply {
                setVisibilityAfterHide(View.GONE)
                hide()
            }
            // The result must be set before leaving, because it is delivered when the activity
            // finishes.
            setResult(Activity.RESULT_OK)
            onBackPressed()
        }
    }
}
