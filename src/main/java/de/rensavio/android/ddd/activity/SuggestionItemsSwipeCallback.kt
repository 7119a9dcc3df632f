package de.rensavio.android.ddd.activity

import android.content.Context
import android.util.TypedValue
import android.view.ViewConfiguration

import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.snackbar.Snackbar
import com.google.android.material.snackbar.SnackbarContentLayout

import de.rensavio.android.ddd.R

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import listener.ActionClickListener
import listener.SnackbarDismissCallback

import touch.SwipeToDeleteCallback

internal class SuggestionItemsSwipeCallback(private val activity: SuggestionItemsActivity, context: Context) :
    SwipeToDeleteCallback(context) {

    /**
     * Only the latest job is kept: b overwrites it, and i cancels it when actionState is 1.
     */
    var longPressJob: Job? = null

    override fun b(recyclerView: RecyclerView, viewHolder: RecyclerView.c0) {
        super.b(recyclerView, viewHolder)
        activity.adapter.isNormalMode = false
        // swiping is allowed again once the long-press timeout has passed
        longPressJob = activity.lifecycleScope.launch {
            delay(ViewConfiguration.getLongPressTimeout().toLong())
            activity.adapter.isSwipeActive = true
            // A null items value is treated as an empty list.
            activity.updateItems(
                activity.suggestionViewModel.items.d() ?: emptyList()
            )
        }
    }

    override fun i(viewHolder: RecyclerView.c0?, actionState: Int) {
        if (actionState == 1) {
            longPressJob?.cancel(null)
            // These flags are the reverse of what b sets at once and what its job sets after the
            // timeout.
            activity.adapter.isSwipeActive = false
            activity.adapter.isNormalMode = true
        }
    }

    override fun j(viewHolder: RecyclerView.c0) {
        activity.adapter.isNormalMode = false
        // The item is read by the holder's position before deleteItem and kept in undoItem for the
        // Undo action.
        val item = activity.adapter.itemAt(viewHolder.d())
        activity.suggestionViewModel.deleteItem(item)

        with(activity) {
            val layout = binding.coordinatorLayout
            // LENGTH_INDEFINITE keeps the snackbar on screen until it is dismissed.
            val snackbar = Snackbar.j(layout, R.string.item_deleted, Snackbar.LENGTH_INDEFINITE)

            // Tint the action text with the theme's snackbar action color
            val typedValue = TypedValue()
            // With resolveRefs true, data holds the final value, so the attribute must resolve to
            // a color for the cast to work.
            theme.resolveAttribute(R.attr.snackbarActionTextColor, typedValue, true)
            val color = typedValue.data
            // Assumes the first child of the snackbar view is its SnackbarContentLayout; the cast
            // throws otherwise.
            val contentLayout: SnackbarContentLayout = snackbar.c.getChildAt(0) as SnackbarContentLayout
            contentLayout.actionView.setTextColor(color)

            snackbar.l(R.string.undo, ActionClickListener(2, this))
            snackbar.a(SnackbarDismissCallback(this))
            snackbar.m()
            snackbarUndoRemoveItems = snackbar
            undoItem = item
        }
    }

    override fun k(recyclerView: RecyclerView, viewHolder: RecyclerView.c0): Int {
        // Action mode and a true h() both yield 0; only otherwise is c returned.
        val dragFlags = when {
            activity.isInActionMode -> {
                0
            }
            activity.selectionTracker.h() -> {
                0
            }
            else -> {
                c
            }
        }
        return dragFlags
    }
}
