/*
 * Turns a row click into navigation by looking up the list at that position in the activity's
 * adapter and starting SuggestionItemsActivity with the list's row id and predefined flag as
 * intent extras.
 */
package de.rensavio.android.ddd.activity

import android.content.Intent

// Opens the items screen of the suggestion list at the clicked position.
internal class ListClickHandler(private val activity: SuggestionListsActivity) : Function1<Int, Unit> {

    override fun invoke(index: Int) : Unit {
        val lists = activity.adapter.value.lists
        // If the entry at the index is null, no activity is started.
        lists[index]?.apply {
            val rowId = this.rowId
            val intent = Intent(activity, SuggestionItemsActivity::class.java).also { intent ->
                intent.putExtra("de.rensavio.android.ddd.extra.ID", rowId)
                intent.putExtra("de.rensavio.android.ddd.extra.PREDEFINED", predefined)
            }
            activity.startActivity(intent)
        }
        return Unit
    }

}
