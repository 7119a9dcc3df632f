/*
 * Moves a shopping item to a new position in one transaction: the owning list is flagged pending
 * with a fresh sort time, the positions between the old and new index are shifted, and then the
 * item is saved at its target.
 */
package app.viewmodel

import app.model.SyncAction
import de.rensavio.android.ddd.entity.ShoppingItem
import androidx.room.withTransaction
import java.util.Date
import kotlin.math.max
import kotlin.math.min

data class MoveShoppingItem(
    private val fromIndex: Int,
    private val toIndex: Int,
    private val item: ShoppingItem,
    private val viewModel: ShoppingItemsViewModel
) {
    suspend operator fun invoke() {
        // Equal indices return before any write, so the list is not flagged.
        if (fromIndex == toIndex) return
        viewModel.database.withTransaction {
            // Without the owning list nothing is moved
            val list = viewModel.listDao.findById(item.listId) ?: return@withTransaction
            list.transferState = SyncAction.PENDING
            list.sortedAt = Date()
            list.syncSort = true
            viewModel.listDao.updateList(list)

            val lowerIndex = min(fromIndex, toIndex)
            val upperIndex = max(fromIndex, toIndex)

            // Moving from 2 to 5 shifts 3..5, and moving from 5 to 2 shifts 2..4, so the item's
            // old slot is left out of the shifted range.
            if(fromIndex < toIndex) {
                viewModel.itemDao.shiftPositionsUp(item.listId, lowerIndex + 1, upperIndex)
            } else if(fromIndex > toIndex) {
                viewModel.itemDao.shiftPositionsDown(item.listId, lowerIndex, upperIndex - 1)
            }

            val updatedItem = item.copy(position = toIndex)
            viewModel.itemDao.updateItem(updatedItem)
        }
    }
}
