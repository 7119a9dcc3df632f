package de.rensavio.android.ddd.activity;

import android.content.DialogInterface;

/**
 * Closes the reset dialog through cancel and leaves every row untouched.
 */
class ResetCancelListener implements DialogInterface.OnClickListener {

    final ShoppingListItemActivity.ResetDialogFragment fragment;

    ResetCancelListener(
            ShoppingListItemActivity.ResetDialogFragment fragmentParam) {
        this.fragment = fragmentParam;
    }

    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
    }
}
