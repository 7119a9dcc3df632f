/*
 * Feeds the search view's text into the items view model as a live query, and hides the keyboard
 * on submit.
 */
package app.ui

import androidx.appcompat.widget.SearchView
import de.rensavio.android.ddd.activity.ItemsActivity
import util.InputUtils

class SearchQueryListener(
        private val searchView: SearchView,
        private val activity: ItemsActivity
) : SearchView.OnQueryTextListener {

    override fun onQueryTextChange(newText: String): Boolean {
        // Every keystroke updates the query with surrounding whitespace removed. Returning true
        // marks the event as handled.
        val trimmed = newText.trim()
        activity.itemsViewModel.searchQuery.value = trimmed
        return true
    }

    override fun onQueryTextSubmit(query: String): Boolean {
        InputUtils.hideKeyboard(searchView)
        return true
    }

}
