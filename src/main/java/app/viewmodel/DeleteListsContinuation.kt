/*
 * Deletes shopping lists in one Room transaction, then unhides their ids. Offline, the rows are
 * removed outright. Online, each row is kept but marked deleted and pending, so a later sync can
 * carry the deletion.
 */
package app.viewmodel

import androidx.room.withTransaction
import app.model.SyncAction
import app.quantity.parsing.AppPreferences
import java.util.Date

suspend fun ShoppingListsViewModel.deleteListsNow(ids: List<Long>) {
    // All lists share this one timestamp, so modifiedAt and deletedAt match across the batch.
    val deletionDate = Date()
    database.withTransaction {
        val lists = listDao.findByIds(ids)
        when {
            !AppPreferences.isOnline(getApplication()) -> listDao.deleteLists(lists)
            else -> listDao.updateLists(
                lists.map {
                    it.transferState = SyncAction.PENDING
                    it.modifiedAt = deletionDate
                    it.deletedAt = deletionDate
                    it
                }
            )
        }
    }
    // Removes the deleted ids from excludedIds and posts null when none are left. For example,
    // excluded [1,2,3] with ids [1,2] gives [3], and ids [1,2,3] gives null.
    excludedIds.value
        ?.toMutableList()
        ?.filterNot { it in ids }.takeUnless { it.isNullOrEmpty() }
        .let(excludedIds::postValue)
}
