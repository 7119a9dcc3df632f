package app.ui

import android.view.View
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import app.model.OrderSort
import de.rensavio.android.ddd.activity.AppWidgetConfigureActivity

class SortOrderItemClickListener(private val activity: AppWidgetConfigureActivity) : AdapterView.OnItemClickListener {

	override fun onItemClick(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
		// Adapter items must be OrderSort; the tag keeps the selected value while the text shows
		// only its label.
		val orderSort = parent.getItemAtPosition(position) as OrderSort
		(activity.binding.statusView as AutoCompleteTextView).tag = orderSort
		(activity.binding.statusView as AutoCompleteTextView).setText(orderSort.labelRes)
	}

}
