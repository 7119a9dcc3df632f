/*
 * RecyclerView decoration whose getItemOffsets sets all four insets of each row from the
 * constructor values.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Space around the rows of a list: horizontal on both sides of every row, top above the first row
 * only, bottom below every row, so that rows stand the same distance apart. Values are pixels.
 */
class SpacingItemDecoration(
    private val horizontal: Int = 0,
    private val top: Int = 0,
    private val bottom: Int = 0
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        // For example, with top 16 and bottom 8, the first row gets 16 above it and every row gets
        // 8 below it, so neighbouring rows sit 8 apart.
        val first = parent.getChildAdapterPosition(view) == 0
        outRect.set(horizontal, if (first) top else 0, horizontal, bottom)
    }
}
