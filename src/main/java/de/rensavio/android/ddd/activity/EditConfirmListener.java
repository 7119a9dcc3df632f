/*
 * Saves the edit dialog. It writes the trimmed title, and the amount and unit when use_units is
 * on, to the item at the edit fragment's mUri. It then keeps the catalog's own entry in step with
 * the new name. Finally it ends the action mode, starts sync when online and raises the fragment's
 * close flag.
 */
package de.rensavio.android.ddd.activity;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;

import de.rensavio.android.ddd.DenkstDuDaran;
import de.rensavio.android.ddd.Utils;
import de.rensavio.android.ddd.service.SyncService;

class EditConfirmListener implements DialogInterface.OnClickListener {

    private final EditText mTitleEditText;
    private final EditText mAmountEditText;
    final ShoppingListItemActivity.EditDialogFragment fragment;

    EditConfirmListener(
            ShoppingListItemActivity.EditDialogFragment fragmentParam, EditText title, EditText amount) {
        this.fragment = fragmentParam;
        mTitleEditText = title;
        mAmountEditText = amount;
    }

    public void onClick(final DialogInterface dialog, final int whichButton) {
        // Trimmed so surrounding spaces are neither stored nor used in the catalog lookup below.
        String title = mTitleEditText.getText().toString().trim();

        ContentValues values = new ContentValues();
        values.put("name", title);

		// Without use_units only the name is updated, and the stored amount and unit keep their
		// values.
		if (ShoppingListItemActivity.mSettings
				.getBoolean("use_units", false)) {
			// An empty amount falls back to the number shown as the hint. A comma is read as a
			// decimal point, so "1,5" is stored as 1.5. Text that is no number, such as a lone
			// ",", is stored as 1, as the item screen's own edit dialog does.
			float amount;
			try {
				amount = mAmountEditText.getText().toString().trim().length() == 0 ? Float
							.parseFloat(mAmountEditText.getHint()
									.toString().replace(",", ".")) // default value
							: Float.parseFloat(
							mAmountEditText.getText().toString().trim().replace(",", "."));
			} catch (NumberFormatException e) {
				amount = 1f;
			}
			values.put("amount", amount);
        	
        	// The unit column gets what Utils.getLocalizedUnitKey returns for the adapter item at
        	// the spinner's selected position.
        	values.put("unit", Utils.getLocalizedUnitKey(ShoppingListItemActivity.mUnitAdapter.getItem(ShoppingListItemActivity.mUnitSpinner
        			.getSelectedItemPosition())));					


		}
        // No selection is passed, so mUri alone picks the row to update.
        this.fragment.getSherlockActivity().getContentResolver().update(ShoppingListItemActivity.EditDialogFragment.mUri, values, null, null);

        // Looks for a catalog entry with is_own = 0 that matches the new title. Only the row count
        // is read, so the sort order has no effect here.
        Cursor cur = this.fragment.getSherlockActivity().getContentResolver().query(DenkstDuDaran.Catalog.CONTENT_URI, null, "name LIKE ? AND is_own = 0", new String[]{title}, "replace(replace(replace(replace(replace(replace(lower(name), 'Ä', 'a'), 'ä', 'a'), 'Ö', 'o'), 'ö', 'o'), 'Ü', 'u'), 'ü', 'u') ASC");
        if (cur.getCount() > 0) {
            // If such an entry exists, the own entry under the old title mTitle is dropped. For
            // example, renaming "Apples" to "Pears" while a non-own "Pears" exists removes the own
            // "Apples" entry. Otherwise the own entry is renamed to the new title.
            this.fragment.getSherlockActivity().getContentResolver().delete(DenkstDuDaran.Catalog.CONTENT_URI, "name LIKE ? AND is_own = 1", new String[]{ShoppingListItemActivity.EditDialogFragment.mTitle});
        } else {
            ContentValues catalogValues = new ContentValues();
            catalogValues.put("name", title);
            this.fragment.getSherlockActivity().getContentResolver().update(DenkstDuDaran.Catalog.CONTENT_URI, catalogValues, "name LIKE ? AND is_own = 1", new String[]{ShoppingListItemActivity.EditDialogFragment.mTitle});
        }
        cur.close();

        ShoppingListItemActivity.mActionMode.finish();

        // starting the service. will sync the local data to the server
        if (!ShoppingListItemActivity.mSettings.getBoolean("isOffline", false)) {
            this.fragment.getSherlockActivity().startService(new Intent(this.fragment.getSherlockActivity(), SyncService.class));
        }

        // Both this listener and EditCancelListener raise the flag, so it is set whichever button
        // closes the dialog.
        ShoppingListItemActivity.EditDialogFragment.setCloseFrag(true);
    }
}
