/*
 * Centres the suggestion list at the first global layout by splitting the width above minWidth
 * into equal extra left and right padding. For example, width 900 and minWidth 700 add 100 px to
 * each side. A width at or below minWidth leaves the padding unchanged.
 */
package app.ui

import android.view.ViewTreeObserver
import de.rensavio.android.ddd.activity.SuggestionItemsActivity

internal class SuggestionLayoutListener(
    private val activity: SuggestionItemsActivity,
    private val minWidth: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        // The listener is removed first; without this, every later layout pass would widen the
        // padding again.
        activity.binding.recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)

        val width = activity.binding.recyclerView.width
        if (width > minWidth) {
            val extra = width - minWidth
            activity.binding.recyclerView.setPadding(
                activity.binding.recyclerView.paddingLeft + (extra / 2),
                activity.binding.recyclerView.paddingTop,
                activity.binding.recyclerView.paddingRight + (extra / 2),
                activity.binding.recyclerView.paddingBottom
            )
        }
    }
}
