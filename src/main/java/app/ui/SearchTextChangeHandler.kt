/*
 * Feeds the trimmed search text into the view model's searchQuery; non-blank text also posts an
 * ActivityRunnable on the recycler view, while blank text clears the query to null.
 */
package app.ui

import android.text.Editable
import app.listener.ActivityRunnable
import de.rensavio.android.ddd.activity.NewItemActivity

class SearchTextChangeHandler(private val activity: NewItemActivity) : (Editable) -> Unit {
    override fun invoke(text: Editable) {
        val query = text.toString().trim()
        if (query.isNotBlank()) {
            activity.viewModel.searchQuery.value = query
            activity.binding.recyclerView.post(ActivityRunnable(6, activity))
        } else {
            activity.viewModel.searchQuery.value = null
        }
    }
}
