/*
 * Observes a Boolean stream on the items screen and, once it is true, puts ItemsActivity back into
 * plain list mode: dropping and selecting are off, the selection is cleared, the menu is rebuilt,
 * the bottom bar slides up, the FAB shows, the items are reset and the error text replaces the
 * empty text.
 */
package app.ui

import android.view.View
import de.rensavio.android.ddd.activity.ItemsActivity
import util.InputUtils

class ListGoneObserver(
    private val activity: ItemsActivity
) : (Boolean) -> Unit {

    override fun invoke(listGone: Boolean) {
        // False is ignored; only a completed deletion resets the screen.
        if (listGone) {
            // Modes are reset before the menu is invalidated, so the rebuilt menu sees normal
            // mode.
            activity.adapter.canDropOver = false
            activity.adapter.selectable = false

            activity.selectionTracker.clearSelection()
            activity.invalidateOptionsMenu()
            activity.binding.bottomAppBar.behavior.slideUp(activity.binding.bottomAppBar)
            activity.binding.fab.show()

            activity.resetItems()
            activity.binding.emptyTextView.visibility = View.GONE
            InputUtils.show(activity.binding.errorTextView)
        }
    }

}
