package app.viewmodel

import app.model.MeasureUnit
import app.model.SyncAction
import text.InputUtils
import util.AppUtils
import java.util.Date

fun NewItemViewModel.update(
  itemId: Long,
  name: String,
  quantity: Float,
  unit: MeasureUnit
) {
  launchWithHandler {
    val now = Date()

    AppUtils.withTransaction(database) {

      // A missing item or list ends the transaction with nothing written.
      val item = itemDao.getItemById(itemId) ?: return@withTransaction
      val list = listDao.findById(item.listId) ?: return@withTransaction


      list.transferState = SyncAction.PENDING
      list.setModifiedAt(now)
      listDao.updateList(list)

      item.transferState = SyncAction.PENDING
      item.setModifiedAt(now)
      item.name = name
      item.quantity = quantity
      item.unit = unit
      // Normalized after the name is assigned, so searchName matches the new name.
      item.searchName = InputUtils.normalize(item.name)

      itemDao.updateItem(item)

    }
  }
}
