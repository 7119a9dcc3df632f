/*
 * Runs when the edit dialog appears. It shows or hides the dialog's amount-and-unit row according
 * to the use_units setting.
 */
package de.rensavio.android.ddd.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import de.rensavio.android.ddd.R;

class EditShowListener implements DialogInterface.OnShowListener {

    final ShoppingListItemActivity.EditDialogFragment fragment;

    EditShowListener(
            ShoppingListItemActivity.EditDialogFragment fragmentParam) {
        this.fragment = fragmentParam;
    }

    public void onShow(final DialogInterface dialog) {
        LinearLayout layout = ((LinearLayout) ((AlertDialog) dialog).findViewById(R.id.amount_unit));
        boolean isUnitsVisible = ShoppingListItemActivity.mSettings.getBoolean("use_units", false);

        layout.setVisibility(isUnitsVisible ? View.VISIBLE : View.INVISIBLE);

        // INVISIBLE alone would still reserve the row's space, so its height is also set to 0 when
        // units are off. When units are on, both dimensions are WRAP_CONTENT.
        android.widget.LinearLayout.LayoutParams lparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, isUnitsVisible ? LinearLayout.LayoutParams.WRAP_CONTENT : 0);
        layout.setLayoutParams(lparams);
    }
}
