/*
 * Hides the activity's keyboard when the user starts dragging the list; the settling and idle
 * states leave it alone.
 */
package de.rensavio.android.ddd.activity

import androidx.recyclerview.widget.RecyclerView

import util.hideKeyboard

internal class NewItemScrollListener(private val activity: NewItemActivity) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            activity.hideKeyboard()
        }
    }
}
