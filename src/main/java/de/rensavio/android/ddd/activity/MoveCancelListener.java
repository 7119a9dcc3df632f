/*
 * Handles the move dialog's negative button, which only cancels the dialog and leaves every item
 * where it is.
 */
package de.rensavio.android.ddd.activity;

import android.content.DialogInterface;

class MoveCancelListener implements DialogInterface.OnClickListener {

    final ShoppingListItemActivity.MoveDialogFragment fragment;

    MoveCancelListener(
            ShoppingListItemActivity.MoveDialogFragment fragmentParam) {
        this.fragment = fragmentParam;
    }

    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
