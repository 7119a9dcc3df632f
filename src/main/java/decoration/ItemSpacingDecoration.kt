/*
 * RecyclerView decoration that sets only the bottom inset of each row; with the default of 0 it
 * adds no space at all.
 */
package decoration

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/** Leaves [bottom] pixels of space below every row. */
class ItemSpacingDecoration(private val bottom: Int = 0) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        outRect.bottom = bottom
    }
}
