/*
 * Centers the suggestion recycler's content on wide layouts by adding equal side padding once,
 * after the first global layout.
 */
package app.ui

import android.view.ViewTreeObserver
import de.rensavio.android.ddd.activity.SuggestionListsActivity

class SuggestionPaddingLayoutListener(
    private val activity: SuggestionListsActivity,
    private val minWidth: Int
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Unregistering immediately prevents every subsequent layout pass from stacking more
        // padding.
        activity.binding.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val recyclerWidth = activity.binding.recyclerView.width
        if (recyclerWidth > minWidth) {
            // Half the surplus goes to each side. For example, 900 wide with minWidth 600 adds 150
            // to the left and to the right, on top of the existing padding.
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
