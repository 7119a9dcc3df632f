package app.viewmodel

import app.model.SyncAction
import de.rensavio.android.ddd.entity.ShoppingList

/**
 * Marks [shoppingList] as pending and inserts it; it takes the id the database gives it.
 */
suspend fun ShoppingListsViewModel.insert(shoppingList: ShoppingList) {
    // Set before inserting, so the row is stored already pending.
    shoppingList.transferState = SyncAction.PENDING
    shoppingList.id = listDao.insertList(shoppingList)
}
