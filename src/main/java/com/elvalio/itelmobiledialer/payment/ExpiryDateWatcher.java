package com.elvalio.itelmobiledialer.payment;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Formats an expiry field as "MM/" while typing. fragment.currentLength holds the length after
 * the last edit, so comparing it with the new length tells typing apart from deleting.
 */
final class ExpiryDateWatcher implements TextWatcher {
    final CreditCardInfoFragment fragment;

    ExpiryDateWatcher(CreditCardInfoFragment fragment) {
        this.fragment = fragment;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable editable) {
        // The length before this edit moves to previousLength and currentLength takes the new one.
        fragment.previousLength = fragment.currentLength;
        fragment.currentLength = fragment.expirationDateField.getText().length();
        // Detached while the text is rewritten so each setText does not call this method again. It
        // is reattached at the end on every path.
        fragment.expirationDateField.removeTextChangedListener(this);
        if (fragment.currentLength == 1) {
            // A lone first digit other than 0 or 1 can only be a one-digit month, so "5" becomes
            // "05/" with the cursor after the slash.
            if (!fragment.expirationDateField.getText().toString().contains("1") && !fragment.expirationDateField.getText().toString().contains("0")) {
            	fragment.expirationDateField.setText(String.format("0%s/", new Object[] {fragment.expirationDateField.getText()
                    }));
            	fragment.expirationDateField.setSelection(3);
            	// The field now holds three characters, so deleting the slash reads as deleting.
            	fragment.currentLength = 3;
            }
        } else {
	        if (fragment.currentLength == 2) {
		        if (fragment.previousLength < fragment.currentLength) {
		            // Check for invalid mm
		            // If value of mm >12, make it default to 12
		            if (fragment.expirationDateField.getText().charAt(0) == '1' && fragment.expirationDateField.getText().charAt(1) > '2' && fragment.expirationDateField.getText().charAt(1) <= '9') {
		            	// For example, "15" becomes "12" before the slash is added.
		            	fragment.expirationDateField.setText(fragment.expirationDateField.getText().charAt(0) + "2");
		            }
		            fragment.expirationDateField.setText(String.format("%s/", fragment.expirationDateField.getText()));
		            fragment.expirationDateField.setSelection(3);
	            } else {
	            	// Prevent to add "/"
	            	fragment.currentLength = 1;
	            	// For example, deleting the slash from "12/" leaves "1", so one backspace
	            	// removes both characters.
	            	fragment.expirationDateField.setText(fragment.expirationDateField.getText().subSequence(0, 1));
	            	fragment.expirationDateField.setSelection(1);
	            }
	        }
        }
        fragment.expirationDateField.addTextChangedListener(this);
    }
}
