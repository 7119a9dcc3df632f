/*
 * Finishes a shopping sync pass. Every list and item still marked IN_PROGRESS becomes COMPLETE.
 * Rows without deletedAt are then saved, and rows with deletedAt are removed. All lists are
 * handled before any item.
 */
package app.sync.continuations

import de.rensavio.android.ddd.entity.ShoppingItem
import de.rensavio.android.ddd.entity.ShoppingList
import de.rensavio.android.ddd.work.SyncShoppingWork
import app.model.SyncAction

val CleanUpListsAndItemsLambda: suspend SyncShoppingWork.() -> Any? = lambda@ {
    val listsToDelete = ArrayList<ShoppingList>()
    val listsToUpdate = ArrayList<ShoppingList>()
    for (list in listDao.findByTransferState(transferState = SyncAction.IN_PROGRESS)) {
      // The state is set before the split, so rows handed to deleteLists also carry COMPLETE.
      list.transferState = SyncAction.COMPLETE
      if (list.deletedAt == null) {
        listsToUpdate.add(list)
      } else {
        listsToDelete.add(list)
      }
    }
    // Updates run before deletes. For example, list A with a null deletedAt and list B with
    // deletedAt set give update [A] and delete [B].
    listDao.updateLists(listsToUpdate)
    listDao.deleteLists(listsToDelete)
    val itemsToDelete = ArrayList<ShoppingItem>()
    val itemsToUpdate = ArrayList<ShoppingItem>()
    for (item in itemDao.getItemsByTransferState(transferState = SyncAction.IN_PROGRESS)) {
      item.transferState = SyncAction.COMPLETE
      if (item.deletedAt == null) {
        itemsToUpdate.add(item)
      } else {
        itemsToDelete.add(item)
      }
    }
    itemDao.updateItems(itemsToUpdate)
    itemDao.deleteItems(itemsToDelete)
  }
