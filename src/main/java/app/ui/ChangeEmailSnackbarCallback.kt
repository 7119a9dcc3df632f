/*
 * Clears the activity's snackbar reference when the snackbar it points to is dismissed.
 */
package app.ui

import com.google.android.material.snackbar.Snackbar
import de.rensavio.android.ddd.activity.ChangeEmailActivity

class ChangeEmailSnackbarCallback(
    private val activity: ChangeEmailActivity
) : Snackbar.Callback() {

    override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
        // Comparing against the current reference means dismissing an older, already replaced
        // snackbar leaves the newer one tracked.
        if (transientBottomBar == activity.snackbar) {
            activity.snackbar = null
        }
    }

}
