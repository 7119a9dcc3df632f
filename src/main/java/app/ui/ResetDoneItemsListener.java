package app.ui;

import android.view.MenuItem;

import com.google.android.material.snackbar.Snackbar;

import app.ui.binding.MainBinding;
import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.activity.ItemsActivity;

/**
 * Menu action that shows the no_done_items_reset snackbar anchored on the fab. It returns true, so
 * the click counts as handled.
 */
public final class ResetDoneItemsListener implements MenuItem.OnMenuItemClickListener {
    public final ItemsActivity activity;

    public ResetDoneItemsListener(ItemsActivity itemsActivity) {
        this.activity = itemsActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        MainBinding main = this.activity.binding;
        // Duration 0 is Snackbar.LENGTH_LONG.
        Snackbar snackbarP = Snackbar.make(main.coordinatorLayout, R.string.no_done_items_reset, 0);
        // The snackbar is anchored on the fab, so it shows above it
        snackbarP.setAnchorView(main.fab);
        snackbarP.show();
        return true;
    }
}
