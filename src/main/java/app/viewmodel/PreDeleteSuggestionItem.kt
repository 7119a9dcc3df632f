/*
 * Hides a suggestion item by adding its id to the view model's excluded ids, or starts a
 * one-element list when none is set.
 */
package app.viewmodel

import de.rensavio.android.ddd.entity.SuggestionItem

data class PreDeleteSuggestionItem(
    private val viewModel: SuggestionItemsViewModel,
    private val suggestionItem: SuggestionItem
) {
    operator fun invoke() {
        viewModel.excludedIds.value =
            viewModel.excludedIds.value?.toMutableList()?.apply {
                add(suggestionItem.id)
            } ?: listOf(suggestionItem.id)
    }
}
