package de.rensavio.android.ddd.activity

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.ListsSmoothScroller

/** Custom [LinearLayoutManager] for scrolling to a newly added list item. */
class ListsLayoutManager(private val activity: ListsActivity) :
    LinearLayoutManager(activity.binding.recyclerView.context) {

    /**
     * Checked after every layout, because the inserted list only gets a position once the
     * submitted list has been laid out.
     */
    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        // A -1 position means the new list is not in the adapter yet. A later layout
        // retries.
        activity.pendingList?.also { list ->
            activity.adapter.findPosition(list.id).also { index ->
                if (index == -1) return
                // w/ a delay so that the insert animation has time to finish first
                activity.binding.recyclerView.postDelayed({
                    ListsSmoothScroller(
                        activity,
                        activity.binding.recyclerView.context).also { scroller ->
                        scroller.targetPosition = index
                        // The smooth scroll targets the new list's adapter position.
                        startSmoothScroll(scroller)
                    }
                }, activity.itemAnimator.addDuration)
            }
        }
    }
}
