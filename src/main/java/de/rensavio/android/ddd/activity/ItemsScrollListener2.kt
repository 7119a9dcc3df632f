package de.rensavio.android.ddd.activity

import android.content.Context

import androidx.recyclerview.widget.LinearSmoothScroller

internal class ItemsScrollListener2(
    private val activity: ItemsActivity,
    context: Context
) : LinearSmoothScroller(context) {

    override fun onStop() {
        with(activity) {
            // position of the first completely visible child, or -1
            val position = linearLayoutManager.value.findFirstCompletelyVisibleItemPosition()
            // Both a positive target and a position past index 0 are required, so the fallback -1
            // and the very first row both pass false.
            binding.appBarLayout.setLifted(targetPosition > 0 && position > 0)
        }
    }

    override fun getVerticalSnapPreference(): Int = -1
}
