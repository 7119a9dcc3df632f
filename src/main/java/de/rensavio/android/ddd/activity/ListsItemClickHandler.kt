package de.rensavio.android.ddd.activity

import android.content.Intent

import androidx.core.content.ContextCompat

internal class ListsItemClickHandler(private val activity: ListsActivity) : (Int) -> Unit {

    override fun invoke(position: Int) {
        with(activity) {
            // While a selection exists clicks do nothing; otherwise the list's id goes to ItemsActivity
            // under the ID extra.
            if (!selectionTracker.hasSelection()) {
                val listId = adapter.getItemId(position)
                val intent = Intent(this, ItemsActivity::class.java).apply {
                    putExtra("de.rensavio.android.ddd.extra.ID", listId)
                }

                ContextCompat.startActivity(this, intent, null)
            }
        }
    }
}
