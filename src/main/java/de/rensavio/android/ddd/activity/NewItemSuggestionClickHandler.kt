package de.rensavio.android.ddd.activity

import adapter.SuggestionsAdapter

internal class NewItemSuggestionClickHandler(private val activity: NewItemActivity) : (Int) -> Unit {

    override fun invoke(index: Int) {
        // An index outside the suggestions range throws from this lookup.
        activity.saveItem((activity.itemAdapter.value as SuggestionsAdapter).suggestions[index].name, false)
    }
}
