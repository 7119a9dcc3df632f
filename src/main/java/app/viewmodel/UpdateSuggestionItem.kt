/*
 * Renames a stored suggestion item inside a transaction: it sets the name and normalized name,
 * marks the item as a local update and stamps the modification time. A missing id writes nothing.
 */
package app.viewmodel

import androidx.room.withTransaction
import app.model.CrudOperation
import util.InputUtils
import java.util.Date

data class UpdateSuggestionItem(
    private val viewModel: SuggestionItemsViewModel,
    private val suggestionId: Long,
    private val newName: String
) {
    suspend operator fun invoke() {
        viewModel.database.withTransaction {
            viewModel.suggestionDao.getById(suggestionId)?.also { suggestionItem ->
                suggestionItem.localState = CrudOperation.UPDATE
                suggestionItem.modifiedAt = Date()
                suggestionItem.name = newName
                // The normalized name comes from the same input as the name, so the two stay in
                // step.
                suggestionItem.normalizedName = InputUtils.normalize(newName)
                viewModel.suggestionDao.update(suggestionItem)
            }
        }
    }
}
