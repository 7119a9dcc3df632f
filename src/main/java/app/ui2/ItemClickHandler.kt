/*
 * Turns a list position into the matching shopping list, reports it to the sheet's listener and
 * closes the sheet.
 */
package app.ui2

import shopping.ShoppingListDetails

class ItemClickHandler(private val sheet: MoveToSheet,
    private val items: List<ShoppingListDetails>) : Function1<Int,Unit> {

    override fun invoke(pos: Int) {
        sheet.listener.onSelected(items[pos])
        sheet.dismiss()
    }

}
