/*
 * Saves a new item named after the suggestion at the clicked index.
 */
package de.rensavio.android.ddd.activity

internal class NewItemSuggestionClickHandler(private val activity: NewItemActivity) : (Int) -> Unit {

    override fun invoke(index: Int) {
        activity.saveItem(activity.itemAdapter.data[index].name, false)
    }
}
