/*
 * Settles a pending suggestion deletion when its snackbar closes. If the snackbar's action was
 * pressed, pendingItem is dropped without deleting it. Any other dismissal deletes it through
 * suggestionViewModel before clearing it.
 */
package app.ui

import com.google.android.material.snackbar.Snackbar
import de.rensavio.android.ddd.activity.SuggestionItemsActivity

internal class SuggestionSnackbarCallback(
    private val activity: SuggestionItemsActivity
) : Snackbar.Callback() {
    override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
        // A newer snackbar may already be stored, so the field is cleared only when it still
        // refers to this one.
        if (transientBottomBar == activity.snackbar) {
            activity.snackbar = null
        }
        if (event == DISMISS_EVENT_ACTION) {
            activity.pendingItem = null
        } else {
            activity.pendingItem?.also { item ->
                activity.suggestionViewModel.delete(item.id)
                activity.pendingItem = null
            }
        }
    }
}
