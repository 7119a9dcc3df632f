package de.rensavio.android.ddd.activity

import androidx.recyclerview.widget.RecyclerView

import extensions.hideKeyboard

internal class NewItemScrollListener(private val activity: NewItemActivity) : RecyclerView.r() {

    override fun a(newState: Int, recyclerView: RecyclerView) {
        // Only the start of a drag hides the keyboard, not settling or idle.
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            activity.hideKeyboard()
        }
    }
}
