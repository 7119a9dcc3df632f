package app.viewmodel

import app.model.SyncAction
import b5.AppUtils
import c9.InputUtils
import java.util.Date

class ShoppingListUpdateCoroutine(
    private val viewModel: ShoppingListsViewModel,
    private val listId: Long,
    private val name: String
) {
    suspend fun run() {
        AppUtils.runInTransaction(viewModel.database) {
            // An unknown id leaves everything unchanged.
            val list = viewModel.listDao.findById(listId) ?: return@runInTransaction
            list.transferState = SyncAction.PENDING
            list.modifiedAt = Date()
            list.name = name
            // The normalized name is rewritten with the name, and the list is marked pending so
            // the rename syncs.
            list.normalizedName = InputUtils.normalize(name)
            viewModel.listDao.updateList(list)
        }
    }
}
