package de.rensavio.android.ddd.activity

import androidx.recyclerview.widget.RecyclerView
import util.hideKeyboard

class ItemsScrollListener(private val activity: ItemsActivity) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            // The keyboard is hidden once, when a finger drag begins, rather than on every scroll
            // step.
            activity.hideKeyboard()
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        activity.apply {
            if (actionMode == null) {
                val lastVisibleItem =
                    linearLayoutManager.value
                        .findLastCompletelyVisibleItemPosition()
                // When nothing is fully visible the position is NO_POSITION (-1). This equals
                // itemCount - 1 for an empty list, so an empty list also calls slideUp.
                if (lastVisibleItem == adapter.itemCount - 1) {
                    binding.bottomAppBar.behavior.slideUp(binding.bottomAppBar)
                }
            } else {
                binding.bottomAppBar.behavior.slideDown(binding.bottomAppBar)
            }
        }
    }
}
