/*
 * Renames a shopping list in one transaction, stores its normalized name alongside, and marks it
 * pending with a fresh modification time; an unknown id changes nothing.
 */
package app.viewmodel

import app.model.SyncAction
import androidx.room.withTransaction
import util.InputUtils
import java.util.Date

class ShoppingListUpdateCoroutine(
    private val viewModel: ShoppingListsViewModel,
    private val listId: Long,
    private val name: String
) {
    suspend fun run() {
        viewModel.database.withTransaction {
            val list = viewModel.listDao.findById(listId) ?: return@withTransaction
            list.transferState = SyncAction.PENDING
            list.modifiedAt = Date()
            list.name = name
            list.normalizedName = InputUtils.normalize(name)
            viewModel.listDao.updateList(list)
        }
    }
}
