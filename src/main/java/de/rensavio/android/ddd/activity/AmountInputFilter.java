/*
 * Limits what can be typed into the edit dialog's amount field. It allows at most six characters
 * and a single decimal separator, and that separator may not come first.
 */
package de.rensavio.android.ddd.activity;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

class AmountInputFilter implements InputFilter {
	
	private final EditText mAmountEditText;
    final ShoppingListItemActivity.EditDialogFragment fragment;

    AmountInputFilter(
            ShoppingListItemActivity.EditDialogFragment fragment, EditText mAmountEditText) {
        this.fragment = fragment;
		this.mAmountEditText = mAmountEditText;
    }

    /**
     * The filter returns "" to reject the typed text and null to accept it unchanged. Deletions
     * always pass. Typing "," into "12" is accepted, but typing "." into "1,5", or "," into an
     * empty field, is rejected.
     */
    public CharSequence filter(final CharSequence source, final int start, final int end, final Spanned dest, final int dstart, final int dend) {
    	if(start < end){
	    	// Checks the field's current text rather than dest, so six characters already present
	    	// block any further insertion.
	    	if(mAmountEditText.getText().length() >= 6){
	    		return "";
	    	} else {
	    		boolean dotOrComma = 
	    				mAmountEditText.getText().toString().contains(".")
	                    || mAmountEditText.getText().toString().contains(",");
	    		// Only the first inserted character is checked, so a pasted text that holds a
	    		// separator later on is not caught here.
	    		if((source.charAt(0) == '.' || source.charAt(0) == ',')
	    				&& (dotOrComma
	    					|| mAmountEditText.getText().length() == 0)
	    		){
	    			return "";
	    		}
	    	}
    	}
    	return null;
    }
}
