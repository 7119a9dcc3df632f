package de.rensavio.android.ddd.activity

import f1.p0

internal class ListsSelectionObserver(private val activity: ListsActivity) :
    p0.b<Long>() {

    override fun b() {
        with(activity) {
            // With no action mode yet, one is started only when h() is true; an existing mode gets
            // i() or c() instead.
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
