/*
 * Removes a suggestion item's id from the excluded ids and sets the value to null when no ids
 * remain or none were set.
 */
package app.viewmodel

import de.rensavio.android.ddd.entity.SuggestionItem

data class UndoPreDeleteSuggestionItem(
    private val viewModel: SuggestionItemsViewModel,
    private val suggestionItem: SuggestionItem
) {
    operator fun invoke() {
        viewModel.excludedIds.value = viewModel.excludedIds.value
            ?.toMutableList()
            ?.apply { remove(suggestionItem.id) }
            ?.takeIf { it.isNotEmpty() }
    }
}
