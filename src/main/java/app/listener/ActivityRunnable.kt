/*
 * A Runnable that, when run, scrolls the new-item screen's recycler view to its first position.
 */
package app.listener

import de.rensavio.android.ddd.activity.NewItemActivity

/**
 * Posted by the new-item screen after the search text changed (kind 6, the only kind in use):
 * the filtered suggestions are shown from the top.
 */
class ActivityRunnable(private val kind: Int, private val activity: NewItemActivity) : Runnable {

    override fun run() {
        activity.binding.recyclerView.scrollToPosition(0)
    }
}
