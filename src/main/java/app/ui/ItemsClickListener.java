/*
 * Serves two click actions on ItemsActivity, chosen by the kind passed to the constructor. Kind 0
 * acts like a back press. Any other kind opens NewItemActivity for the activity's current list.
 */
package app.ui;

import android.app.ActivityOptions;
import android.content.Intent;
import android.view.View;

import de.rensavio.android.ddd.R;
import de.rensavio.android.ddd.activity.ItemsActivity;
import de.rensavio.android.ddd.activity.NewItemActivity;

import app.quantity.parsing.AppPreferences;

public final class ItemsClickListener implements View.OnClickListener {
    public final ItemsActivity activity;
    public final int kind;

    public ItemsClickListener(ItemsActivity itemsActivity, int i) {
        this.kind = i;
        this.activity = itemsActivity;
    }

    @Override
    public final void onClick(View view) {
        switch (kind) {
            case 0: {
                ItemsActivity this$0 = this.activity;
                this$0.onBackPressed();
                return;
            }
            default: {
                ItemsActivity this$02 = this.activity;
                // The list id and the quantity-and-unit preference are read at click time, so the
                // new screen gets the values current when tapped.
                long listId = this$02.getListId();
                boolean quantitiesActivated = AppPreferences.INSTANCE.isQuantityAndUnitActivated(this$02);
                Intent intent = new Intent(this$02, NewItemActivity.class);
                intent.putExtra("de.rensavio.android.ddd.extra.ID", listId);
                intent.putExtra("de.rensavio.android.ddd.extra.QUANTITIES_UNITS_ACTIVATED", quantitiesActivated);
                // The new screen slides in from the bottom. The exit resource 0 leaves the current
                // screen without an animation.
                this$02.startActivity(intent, ActivityOptions.makeCustomAnimation(this$02, R.anim.slide_in_bottom, 0).toBundle());
                return;
            }
        }
    }
}
