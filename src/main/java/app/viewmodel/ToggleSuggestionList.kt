/*
 * Flips the enabled flag of a suggestion list inside a transaction. It writes a new SuggestionList
 * built from the stored one, with every other field carried over and modifiedAt set to now. An
 * unknown id leaves the database untouched.
 */
package app.viewmodel

import androidx.room.withTransaction
import de.rensavio.android.ddd.entity.SuggestionList
import java.util.Date

data class ToggleSuggestionList(
    private val viewModel: SuggestionListViewModel,
    private val listId: Long
) {
    suspend operator fun invoke() {
        viewModel.database.withTransaction {
            // Inside apply the found row is the receiver, so each this field below reads the
            // stored value.
            viewModel.dao.findById(listId)?.apply {
                viewModel.dao.updateSuggestionList(
                    SuggestionList(
                        rowId = this.rowId,
                        localState = this.localState,
                        transferState = this.transferState,
                        uuid = this.uuid,
                        clientRef = this.clientRef,
                        name = this.name,
                        language = this.language,
                        predefined = this.predefined,
                        enabled = !this.enabled,
                        createdAt = this.createdAt,
                        modifiedAt = Date(),
                        deleted = this.deleted,
                        prime = this.prime,
                        lastSyncedAt = this.lastSyncedAt
                    )
                )
            }
        }
    }
}
