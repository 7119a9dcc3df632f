/*
 * Puts the shopping list picked from a dropdown into the configure screen's text field. The tag
 * keeps the chosen details and the text shows its name.
 */
package app.ui

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import shopping.ShoppingListDetails
import de.rensavio.android.ddd.activity.AppWidgetConfigureActivity

class ShoppingListItemClickListener(private val activity: AppWidgetConfigureActivity) : AdapterView.OnItemClickListener {

	override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
		// The adapter's items must be ShoppingListDetails, or this cast throws.
		val shoppingListDetails = parent.getItemAtPosition(position) as ShoppingListDetails
		(activity.binding.fragmentContainer as AutoCompleteTextView).tag = shoppingListDetails
		(activity.binding.fragmentContainer as AutoCompleteTextView).setText(shoppingListDetails.name)
	}

}
