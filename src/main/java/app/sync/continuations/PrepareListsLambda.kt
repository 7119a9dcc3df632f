/*
 * Marks each given list and all of its items IN_PROGRESS and persists them, then returns what
 * listDao.updateLists returns.
 */
package app.sync.continuations

import app.model.SyncAction
import de.rensavio.android.ddd.entity.ShoppingList
import de.rensavio.android.ddd.work.SyncShoppingWork

internal suspend fun PrepareListsLambda(lists: List<ShoppingList>, work: SyncShoppingWork): Any? {
    for (list in lists) {
        list.transferState = SyncAction.IN_PROGRESS
        for (item in list.items) {
            item.transferState = SyncAction.IN_PROGRESS
        }
        // Items are saved list by list, all before the single updateLists call.
        work.itemDao.updateItems(list.items)
    }
    return work.listDao.updateLists(lists)
}
