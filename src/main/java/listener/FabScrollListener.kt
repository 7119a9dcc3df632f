/*
 * Scroll listener that drives an ExtendedFloatingActionButton from the vertical scroll delta only.
 */
package listener

import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.floatingactionbutton.ExtendedFloatingActionButton

/** Shrinks the extended FAB to its icon while the list scrolls down, and extends it on the way up. */
class FabScrollListener(private val fab: ExtendedFloatingActionButton) : RecyclerView.OnScrollListener() {

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        // The isExtended checks prevent repeated calls on every scroll event, and a dy of 0
        // changes nothing.
        if (dy > 0 && fab.isExtended) fab.shrink() else if (dy < 0 && !fab.isExtended) fab.extend()
    }
}
