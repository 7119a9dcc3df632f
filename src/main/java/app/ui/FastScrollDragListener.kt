/*
 * Hides the soft keyboard whenever the fast-scroll handle of the RecyclerView is dragged; engaging
 * or releasing the handle does nothing.
 */
package app.ui

import androidx.recyclerview.widget.RecyclerView
import util.InputUtils
import com.qtalk.recyclerviewfastscroller.RecyclerViewFastScroller

class FastScrollDragListener(private val recyclerView: RecyclerView) : RecyclerViewFastScroller.HandleStateListener {
    override fun onDragged(fraction: Float, position: Int) {
        InputUtils.hideKeyboard(recyclerView)
    }

    override fun onEngaged() {}
    override fun onReleased() {}
}
