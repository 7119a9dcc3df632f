/*
 * Centres the recycler content of NewItemActivity at a target width by adding equal left and right
 * padding after the first layout pass, once the real width is known.
 */
package app.ui

import android.view.ViewTreeObserver
import de.rensavio.android.ddd.activity.NewItemActivity

class RecyclerPaddingLayoutListener(
    private val activity: NewItemActivity,
    private val targetWidth: Int
) : ViewTreeObserver.OnGlobalLayoutListener {
    override fun onGlobalLayout() {
        val recyclerView = activity.binding.recyclerView
        // Removed at once so the padding is added a single time; later layout passes would
        // otherwise keep widening it.
        recyclerView.viewTreeObserver.removeOnGlobalLayoutListener(this)
        val actualWidth = recyclerView.width
        if (actualWidth > targetWidth) {
            // Example: width 1200 and target 800 add 200 px on each side; widths at or below the
            // target leave the padding unchanged.
            val padding = (actualWidth - targetWidth) / 2
            recyclerView.setPadding(
                recyclerView.paddingLeft + padding,
                recyclerView.paddingTop,
                recyclerView.paddingRight + padding,
                recyclerView.paddingBottom
            )
        }
    }
}
