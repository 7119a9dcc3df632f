package de.rensavio.android.ddd.activity

import f1.p0

internal class SuggestionItemsSelectionObserver (private val activity: SuggestionItemsActivity) : p0.b<Long>() {

    override fun b() {
        with(activity) {
            actionMode?.let { mode ->
                if (selectionTracker.h()) {
                    mode.i()
                } else {
                    mode.c()
                }
            } ?: run {
                if (selectionTracker.h()) {
                    actionMode = M(actionModeCallback.value as l.a.a)
                }
            }
        }
    }

    override fun d() = with(activity) {
        actionMode = M(actionModeCallback.value as l.a.a)
    }

}
