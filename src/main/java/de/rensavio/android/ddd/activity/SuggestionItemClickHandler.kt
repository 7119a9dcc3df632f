package de.rensavio.android.ddd.activity

import de.rensavio.android.ddd.R

import dialog.InputDialogFragment

internal class SuggestionItemClickHandler(private val activity: SuggestionItemsActivity) : (Int) -> Unit {

    override fun invoke(position: Int) {
        with(activity) {
            if (!selectionTracker.h()) {
                val itemId = adapter.e(position)
                // The clicked row's id goes to n before the edit dialog opens; clicks do nothing
                // while h() is true.
                selectionTracker.n(itemId)
                val item = adapter.itemAt(position)
                InputDialogFragment.newInstance(item.name, item, R.string.name_of_suggestion, R.string.btn_apply)
                    .h0(G(), "h")
            }
        }
    }
}
