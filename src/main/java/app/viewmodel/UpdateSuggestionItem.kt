package app.viewmodel

import de.rensavio.android.ddd.util.AppUtils
import de.rensavio.android.ddd.util.normalize
import app.model.CrudOperation
import java.util.Date

data class UpdateSuggestionItem(
    private val viewModel: SuggestionItemsViewModel,
    private val suggestionId: Long,
    private val newName: String
) {
    suspend operator fun invoke() {
        AppUtils.withTransaction(viewModel.database) {
            // An id with no stored row does nothing.
            viewModel.suggestionDao.getById(suggestionId)?.also { suggestionItem ->
                suggestionItem.localState = CrudOperation.UPDATE
                suggestionItem.modifiedAt = Date()
                suggestionItem.name = newName
                // Recomputed from the new name so normalizedName and name stay in step.
                suggestionItem.normalizedName = newName.normalize()
                viewModel.suggestionDao.update(suggestionItem)
            }
        }
    }
}
