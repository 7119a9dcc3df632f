/*
 * Smooth scroller for the lists screen that snaps the target to the top. When scrolling ends, it
 * updates the app bar's lifted state and opens any list queued in the activity's pendingList.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.view.ViewConfiguration
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearSmoothScroller
import de.rensavio.android.ddd.activity.ItemsActivity
import de.rensavio.android.ddd.activity.ListsActivity
import kotlinx.coroutines.delay

class ListsSmoothScroller(
    private val activity: ListsActivity,
    context: Context
) : LinearSmoothScroller(context) {

    override fun getVerticalSnapPreference(): Int = SNAP_TO_START

    override fun onStop() {
        // The app bar stays lifted unless the scroll ended at the first position.
        activity.binding.appBar.setLifted(targetPosition > 0)

        val pendingList = activity.pendingList
        if (pendingList != null) {
            activity.lifecycleScope.launchWhenResumed {
                // Waits the platform's default scroll delay before opening the items screen, and
                // the block runs only while resumed.
                delay(ViewConfiguration.getScrollDefaultDelay().toLong())
                val intent = Intent(activity, ItemsActivity::class.java)
                intent.putExtra("de.rensavio.android.ddd.extra.ID", pendingList.id)
                ContextCompat.startActivity(activity, intent, null)
            }
            // Cleared at once so a later stop does not queue the same list again. The launched
            // block has already captured it.
            activity.pendingList = null
        }
    }

}
