/*
 * Sets the items toolbar title to the observed list's name, clearing it on null, and rebuilds the
 * options menu to match.
 */
package app.ui

import de.rensavio.android.ddd.activity.ItemsActivity
import shopping.ShoppingListDetails

class ItemsTitleObserver(
    private val activity: ItemsActivity
) : (ShoppingListDetails?) -> Unit {

    override fun invoke(value: ShoppingListDetails?) {
        val title = value?.name
        activity.binding.toolbar.title = title
        activity.invalidateOptionsMenu()
    }

}
