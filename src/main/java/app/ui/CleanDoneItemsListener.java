package app.ui;

import android.view.MenuItem;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.material.snackbar.Snackbar;

import app.ui.binding.MainBinding;
import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.activity.ItemsActivity;

import kotlin.jvm.internal.Intrinsics;

/**
 * Menu action that shows the no_done_items_clean_up snackbar anchored on the fab. It returns true,
 * so the click counts as handled.
 */
public final class CleanDoneItemsListener implements MenuItem.OnMenuItemClickListener {
    public final ItemsActivity activity;

    public CleanDoneItemsListener(ItemsActivity itemsActivity) {
        this.activity = itemsActivity;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        int i = ItemsActivity.DEFAULT_VALUE;
        ItemsActivity this$0 = this.activity;
        Intrinsics.f(this$0, "this$0");
        Intrinsics.f(menuItem, "it");
        MainBinding main = this$0.binding;
        // binding is a mutable field and is read twice. A null at either read ends in a throw
        // before any snackbar exists.
        if (main == null) {
            Intrinsics.l("binding");
            throw null;
        }
        // Duration 0 is Snackbar.LENGTH_LONG.
        Snackbar snackbarP = Snackbar.make(main.root, R.string.no_done_items_clean_up, 0);
        main = this$0.binding;
        if (main == null) {
            Intrinsics.l("binding");
            throw null;
        }
        // Move the snackbar's anchor to the fab, re-registering its layout listener
        View oldAnchor = snackbarP.f;
        ViewTreeObserver.OnGlobalLayoutListener anchorListener = snackbarP.g;
        // The listener is removed from the old anchor first, so it is never registered on two
        // views at once.
        if (oldAnchor != null) {
            oldAnchor.getViewTreeObserver().removeOnGlobalLayoutListener(anchorListener);
        }
        View v = main.fab;
        snackbarP.f = v;
        if (v != null) {
            v.getViewTreeObserver().addOnGlobalLayoutListener(anchorListener);
        }
        snackbarP.m();
        return true;
    }
}
