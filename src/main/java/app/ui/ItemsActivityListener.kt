/*
 * Handles the items screen's drag-start gesture and toolbar menu. A drag selects the item under
 * the touch point in selectionTracker and always reports the event as handled. The share item
 * builds plain text from itemsViewModel.allItems: remaining items first, then completed ones, each
 * group under a counted subheader, then a footer. It opens the system chooser with the current
 * list's name as subject.
 */
package app.ui

import android.app.Application
import android.content.Context
import android.content.Intent
import android.view.MenuItem
import android.view.MotionEvent
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.selection.OnDragInitiatedListener
import de.rensavio.android.ddd.R
import de.rensavio.android.ddd.activity.ItemsActivity
import app.quantity.parsing.AppPreferences
import util.formatQuantity

internal class ItemsActivityListener(
    private val activity: ItemsActivity
) : Toolbar.OnMenuItemClickListener, OnDragInitiatedListener {
    // Selects the item under the touch event
    override fun onDragInitiated(e: MotionEvent): Boolean =
        activity.binding.recyclerView.findChildViewUnder(e.x, e.y)
            ?.let { activity.binding.recyclerView.findContainingViewHolder(it) }
            ?.let { activity.adapter.getItemId(it.absoluteAdapterPosition) }
            ?.let { activity.selectionTracker.select(it) }
            .let { true }

    override fun onMenuItemClick(item: MenuItem): Boolean {
        if (item.itemId == R.id.menu_share) {
            // Launch intent to share to other apps
            val itemsViewModel = activity.itemsViewModel
            // The Application context supplies the strings, the quantity preference and quantity
            // formatting.
            val context: Context = itemsViewModel.getApplication<Application>()
            val shareIntent = Intent().apply {
                action = Intent.ACTION_SEND
                type = "text/plain"
                // The subject is null while currentList has no value yet.
                putExtra(Intent.EXTRA_SUBJECT, activity.currentListViewModel.currentList.value?.name)
                putExtra(Intent.EXTRA_TEXT, buildString {

                    // Read if activated
                    val quantityAndUnitActivated = AppPreferences.isQuantityAndUnitActivated(context)

                    // Get basket items
                    val remainingList = itemsViewModel.allItems.value?.filterNot { it.done }
                    // If allItems has no value yet, both lists are null and the text holds only
                    // the footer.
                    val completedList = itemsViewModel.allItems.value?.filter { it.done }

                    // Add remaining items to string builder
                    if (!remainingList.isNullOrEmpty()) {
                        // For example, with two open items this line is the remaining subheader
                        // followed by " (2)".
                        append("${context.getString(R.string.subheader_remaining)} (${remainingList.size})\n")
                        remainingList.forEach {
                            // With the preference on, an item line is the formatted quantity, a
                            // space and the name; otherwise it is just the name.
                            if (quantityAndUnitActivated) {
                                append("${it.formatQuantity(context)} ")
                            }
                            append("${it.name}\n")
                        }
                        // The blank line separates this section from the completed section or the
                        // footer.
                        append("\n")
                    }

                    // Add completed items to string builder
                    if (!completedList.isNullOrEmpty()) {
                        append("${context.getString(R.string.subheader_completed)} (${completedList.size})\n")
                        completedList.forEach {
                            if (quantityAndUnitActivated) {
                                append("${it.formatQuantity(context)} ")
                            }
                            append("${it.name}\n")
                        }
                        append("\n")
                    }

                    append(context.getString(R.string.share_footer))
                })
            }
            // A null title leaves the chooser's heading to the system default.
            activity.startActivity(Intent.createChooser(shareIntent, null))
            return true
        }
        // Returning false leaves other menu items for other handlers.
        return false
    }
}
