/*
 * Registered as an item touch listener on a RecyclerView, it sees each motion event before the
 * list handles it and returns false, so scrolling and clicks still reach the list.
 */
package behavior

import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

/**
 * Touch listener of a list: shrinks the extended FAB to its icon while the list is dragged, so it
 * covers less of the rows, and extends it again when the finger lifts. It never takes the touch.
 */
class FabBehavior(private val fab: ExtendedFloatingActionButton) : RecyclerView.SimpleOnItemTouchListener() {

    override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
        when (e.actionMasked) {
            // The isExtended checks make shrink and extend run once per gesture, not on every move
            // event.
            MotionEvent.ACTION_MOVE -> if (fab.isExtended) fab.shrink()
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> if (!fab.isExtended) fab.extend()
        }
        return false
    }
}
