/*
 * Handles the delete dialog's negative button, which only cancels the dialog and leaves every item
 * in place.
 */
package de.rensavio.android.ddd.activity;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

    final ShoppingListItemActivity.DeleteDialogFragment fragment;

    DeleteCancelListener(
            ShoppingListItemActivity.DeleteDialogFragment fragmentParam) {
        this.fragment = fragmentParam;
    }

    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
