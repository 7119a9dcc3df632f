package de.rensavio.android.ddd.activity

import android.view.View
import androidx.recyclerview.selection.SelectionTracker

internal class SelectionChangeObserver(private val activity: ItemsActivity) :
    SelectionTracker.SelectionObserver<Long>() {

    override fun b() {
        activity.apply {
            // While a mode is open, selection changes call i() or c() on it and never open a
            // second mode.
            actionMode?.let {
                if (selectionTracker.h()) {
                    it.i()
                } else {
                    it.c()
                }
                return
            }
            if (selectionTracker.h()) {
                // A new mode starts here only when none is open.
                actionMode = startSupportActionMode(actionModeCallback.value)
            }
        }
    }

    override fun d() {
        activity.apply {
            actionMode = startSupportActionMode(actionModeCallback.value)
            // onDestroyActionMode makes the bottom bar visible again.
            binding.bottomAppBar.visibility = View.GONE
        }
    }
}
