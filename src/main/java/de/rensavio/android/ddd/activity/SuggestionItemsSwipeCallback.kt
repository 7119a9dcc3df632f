package de.rensavio.android.ddd.activity

import android.content.Context
import android.util.TypedValue
import android.view.ViewConfiguration
import android.view.ViewGroup

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

import app.ui.SuggestionSnackbarCallback
import app.viewmodel.PreDeleteSuggestionItem
import app.viewmodel.UndoPreDeleteSuggestionItem

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout

import de.rensavio.android.ddd.R

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import touch.SwipeToDeleteCallback

internal class SuggestionItemsSwipeCallback(private val activity: SuggestionItemsActivity, context: Context) :
    SwipeToDeleteCallback(context) {

    /**
     * Only the latest job is kept: clearView overwrites it, and onSelectedChanged cancels it when
     * a swipe starts.
     */
    var longPressJob: Job? = null

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        activity.adapter.isDragging = false
        // swiping is allowed again once the long-press timeout has passed
        longPressJob = activity.lifecycleScope.launch {
            delay(ViewConfiguration.getLongPressTimeout().toLong())
            activity.adapter.isSwipeActive = true
            // A null value is treated as an empty list.
            activity.showItems(
                activity.suggestionViewModel.suggestions.value ?: emptyList()
            )
        }
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        if (actionState == ItemTouchHelper.ACTION_STATE_SWIPE) {
            longPressJob?.cancel(null)
            // These flags are the reverse of what clearView sets at once and what its job sets
            // after the timeout.
            activity.adapter.isSwipeActive = false
            activity.adapter.isDragging = true
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        activity.adapter.isDragging = false
        // The item is read by the holder's position before it is hidden and kept in pendingItem
        // for the Undo action.
        val item = activity.adapter.getSuggestionItem(viewHolder.bindingAdapterPosition)
        PreDeleteSuggestionItem(activity.suggestionViewModel, item)()

        with(activity) {
            val layout = binding.coordinatorLayout
            // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed.
            val snackbar = Snackbar.make(layout, R.string.item_deleted, Snackbar.LENGTH_INDEFINITE)

            // Tint the action text with the theme's snackbar action color
            val typedValue = TypedValue()
            // With resolveRefs true, data holds the final value, so the attribute must resolve to
            // a color for the cast to work.
            theme.resolveAttribute(R.attr.snackbarActionTextColor, typedValue, true)
            val color = typedValue.data
            // Assumes the first child of the snackbar view is its SnackbarContentLayout; the cast
            // throws otherwise.
            val contentLayout: SnackbarContentLayout = (snackbar.view as ViewGroup).getChildAt(0) as SnackbarContentLayout
            contentLayout.actionView.setTextColor(color)

            snackbar.setAction(R.string.undo) { UndoPreDeleteSuggestionItem(suggestionViewModel, item)() }
            snackbar.addCallback(SuggestionSnackbarCallback(this))
            snackbar.show()
            this.snackbar = snackbar
            pendingItem = item
        }
    }

    override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        // Action mode and a selection both yield 0; only otherwise are the default directions
        // returned.
        val dragFlags = when {
            activity.actionMode != null -> {
                0
            }
            activity.selectionTracker.hasSelection() -> {
                0
            }
            else -> {
                super.getSwipeDirs(recyclerView, viewHolder)
            }
        }
        return dragFlags
    }
}
