/*
 * After the first layout pass, widens the recycler's side padding once so its content stays
 * centered within minWidth on wide screens.
 */
package app.ui

import android.view.ViewTreeObserver
import de.rensavio.android.ddd.activity.ListsActivity

class ListsPaddingLayoutListener(
    private val activity: ListsActivity,
    private val minWidth: Int
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removing itself first keeps this a one-shot adjustment. Otherwise each later layout
        // would add the padding again.
        activity.binding.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val recyclerWidth = activity.binding.recyclerView.width
        if (recyclerWidth > minWidth) {
            // For example, width 1000 and minWidth 600 add 200 on each side. Integer division
            // drops an odd leftover pixel.
            val padding = (recyclerWidth - minWidth) / 2
            activity.binding.recyclerView.setPadding(
                activity.binding.recyclerView.paddingLeft + padding,
                activity.binding.recyclerView.paddingTop,
                activity.binding.recyclerView.paddingRight + padding,
                activity.binding.recyclerView.paddingBottom
            )
        }
    }

}
