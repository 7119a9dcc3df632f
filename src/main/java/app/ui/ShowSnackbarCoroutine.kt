/*
 * Shows a long snackbar with messageResId on the coordinatorLayout, after dismissing the current
 * one through dismissSnackbar. It stores the new snackbar as activity.snackbar. If the layout is
 * absent, nothing is shown.
 */
package app.ui

import androidx.coordinatorlayout.widget.CoordinatorLayout
import com.google.android.material.snackbar.Snackbar
import de.rensavio.android.ddd.R

internal class ShowSnackbarCoroutine(
    private val activity: BaseActivity,
    private val messageResId: Int
){
    fun run() {
        activity.dismissSnackbar()
        val layout = activity.findViewById<CoordinatorLayout>(R.id.coordinatorLayout) ?: return
        Snackbar.make(layout, messageResId, Snackbar.LENGTH_LONG)
            .also {
                it.show()
                activity.snackbar = it
            }
    }
}
