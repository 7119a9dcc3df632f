/*
 * Handles the clear dialog's negative button, which only cancels the dialog and leaves all items
 * unchanged.
 */
package de.rensavio.android.ddd.activity;

import android.content.DialogInterface;

class ClearCancelListener implements DialogInterface.OnClickListener {

    final ShoppingListItemActivity.ClearDialogFragment fragment;

    ClearCancelListener(
            ShoppingListItemActivity.ClearDialogFragment fragmentParam) {
        this.fragment = fragmentParam;
    }

    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
