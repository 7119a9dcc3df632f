/*
 * Centres the items list within minWidth after the first global layout, removing itself so the
 * padding is added only once. If the recycler view is wider, half the excess goes to each side.
 * For example, width 1000 and minWidth 600 add 200 px left and right; an odd excess loses one
 * pixel.
 */
package app.ui

import android.view.ViewTreeObserver
import de.rensavio.android.ddd.activity.ItemsActivity

internal class ItemsLayoutListener(
    private val activity: ItemsActivity,
    private val minWidth: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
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
