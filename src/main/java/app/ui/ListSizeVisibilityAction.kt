package app.ui

import android.view.View
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.NewItemActivity
import de.rensavio.android.ddd.entity.SuggestionItem

/**
 * Builds the callback that shows a new list and toggles the fast-scroll views to match its size.
 */
fun ListSizeVisibilityAction(activity: NewItemActivity) : (Any?) -> Unit = lame@{
    // Callers must pass a List; any other value throws ClassCastException here.
    @Suppress("UNCHECKED_CAST")
    val list = it as List<SuggestionItem>

    // The adapter gets the list before the early return, so short lists are shown too.
    activity.itemAdapter.data = list

    // The fast scroll track and thumb are only shown for lists with more than 25 entries
    if (list.size <= 25) {
        activity.findViewById<View>(R.id.trackView)?.visibility = View.GONE
        activity.findViewById<View>(R.id.thumbIV)?.visibility = View.GONE
        return@lame
    }

    activity.findViewById<View>(R.id.trackView)?.visibility = View.VISIBLE
    activity.findViewById<View>(R.id.thumbIV)?.visibility = View.VISIBLE
}
