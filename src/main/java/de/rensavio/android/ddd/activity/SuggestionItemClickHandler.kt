package de.rensavio.android.ddd.activity

import app.ui2.TextInputSheet

import de.rensavio.android.ddd.R

internal class SuggestionItemClickHandler(private val activity: SuggestionItemsActivity) : (Int) -> Unit {

    override fun invoke(position: Int) {
        with(activity) {
            if (!selectionTracker.hasSelection()) {
                val itemId = adapter.getItemId(position)
                // The clicked row is selected before the edit dialog opens; clicks do nothing
                // while a selection exists.
                selectionTracker.select(itemId)
                val item = adapter.getSuggestionItem(position)
                TextInputSheet.newInstance(item.name, item, R.string.name_of_suggestion, R.string.btn_apply)
                    .show(supportFragmentManager, "h")
            }
        }
    }
}
