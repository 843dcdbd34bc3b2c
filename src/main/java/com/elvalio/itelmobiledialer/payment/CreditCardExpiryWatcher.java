/*
 * Formats the activity's expiration date field as MM/ while the user types. Each call moves the
 * length into the activity's previousLength and currentLength fields. It detaches itself while it
 * rewrites the text, so its own setText calls do not re-enter it, and reattaches at the end.
 */
package com.elvalio.itelmobiledialer.payment;

import android.text.Editable;
import android.text.TextWatcher;

final class CreditCardExpiryWatcher implements TextWatcher {
    final CreditCardPaymentActivity activity;

    CreditCardExpiryWatcher(CreditCardPaymentActivity activity) {
        this.activity = activity;
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public final void afterTextChanged(Editable editable) {
        // The length before this edit moves to previousLength and currentLength takes the new one.
        // Their comparison separates typing from deleting.
        activity.previousLength = activity.currentLength;
        activity.currentLength = activity.expirationDateField.getText().length();
        activity.expirationDateField.removeTextChangedListener(this);
        // A lone first digit other than 0 or 1 can only be a one-digit month, so typing 5 becomes
        // 05/ with the cursor after the slash.
        if (activity.currentLength == 1) {
            if (!activity.expirationDateField.getText().toString().contains("1") && !activity.expirationDateField.getText().toString().contains("0")) {
            	activity.expirationDateField.setText(String.format("0%s/", new Object[] {
                    activity.expirationDateField.getText()
                    }));
            	activity.expirationDateField.setSelection(3);
            	// The field now holds three characters, so deleting the slash reads as deleting.
            	activity.currentLength = 3;
            }
        } else {
	        // At two characters, growth appends the slash, so going from 1 to 12 gives 12/.
	        // Shrinking, as when the slash is deleted from 12/ (previousLength 3, now 2), also
	        // drops the second digit and leaves 1.
	        if (activity.currentLength == 2) {
		        if (activity.previousLength < activity.currentLength) {
		        	activity.expirationDateField.setText(String.format("%s/", new Object[] {
		                    activity.expirationDateField.getText()
		                    }));
		        	activity.expirationDateField.setSelection(3);
	            } else {
	            	// Prevent to add "/"
	            	activity.currentLength = 1;
	            	activity.expirationDateField.setText(activity.expirationDateField.getText().subSequence(0, 1));
	            	activity.expirationDateField.setSelection(1);
	            }
	        }
        }
        activity.expirationDateField.addTextChangedListener(this);
    }
}
