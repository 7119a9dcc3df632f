/*
 * Keeps the edit dialog's positive button enabled only while the title field holds more than
 * whitespace. The check runs again after every text change.
 */
package de.rensavio.android.ddd.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

class TitleTextWatcher implements TextWatcher {

    final ShoppingListItemActivity.EditDialogFragment fragment;

    private final EditText mTitleEditText;
    private final AlertDialog dialog;

    TitleTextWatcher(ShoppingListItemActivity.EditDialogFragment fragment2, final EditText mTitleEditText,
		     final AlertDialog dialog) {
        this.fragment = fragment2;
        this.mTitleEditText = mTitleEditText;
        this.dialog = dialog;
    }

    public void afterTextChanged(final Editable s) {
        // Reads the field itself rather than s. After trimming, a title of only spaces counts as
        // empty and disables the button.
        if (!TitleTextWatcher.this.mTitleEditText.getText().toString().trim().equalsIgnoreCase("")) {
            TitleTextWatcher.this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
        } else {
            TitleTextWatcher.this.dialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
        }
    }

    /**
     * The other two callbacks are required by TextWatcher and do nothing.
     */
    public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
    }

    public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }
}
