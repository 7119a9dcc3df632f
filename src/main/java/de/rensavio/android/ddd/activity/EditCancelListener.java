/*
 * Cancels the edit dialog without saving. It then raises the edit fragment's shared close flag via
 * setCloseFrag(true), as EditConfirmListener also does after saving.
 */
package de.rensavio.android.ddd.activity;

import android.content.DialogInterface;

class EditCancelListener implements DialogInterface.OnClickListener {

    final ShoppingListItemActivity.EditDialogFragment fragment;

    EditCancelListener(
            ShoppingListItemActivity.EditDialogFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(final DialogInterface dialog, final int id) {
        dialog.cancel();
        ShoppingListItemActivity.EditDialogFragment.setCloseFrag(true);
    }
}
