/*
 * Handles a menu item click by showing a long snackbar, placed on the main binding's coordinator
 * layout, that says there are no done items to clean up. It changes no data itself.
 */
package app.ui;

import android.view.MenuItem;

import com.google.android.material.snackbar.Snackbar;

import app.ui.binding.MainBinding;
import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.activity.ItemsActivity;

public final class CleanDoneItemsListener implements MenuItem.OnMenuItemClickListener {
    public final ItemsActivity activity;

    public CleanDoneItemsListener(ItemsActivity itemsActivity) {
        this.activity = itemsActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        MainBinding binding = this.activity.binding;
        Snackbar snackbar = Snackbar.make(binding.coordinatorLayout, R.string.no_done_items_clean_up, Snackbar.LENGTH_LONG);
        // The snackbar is anchored on the fab, so it shows above it
        snackbar.setAnchorView(binding.fab);
        snackbar.show();
        // Returning true marks the click as consumed by this listener.
        return true;
    }
}
