/*
 * Reformats the credit card expiry field after each edit, using CreditCardFragment's
 * previousLength and currentLength to tell typing from deleting.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.text.Editable;
import android.text.TextWatcher;

final class ExpiryDateWatcher implements TextWatcher {

	final CreditCardFragment fragment;

	ExpiryDateWatcher(CreditCardFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	// Formats the expiry month as "MM/" while the user types.
	@Override
	public void afterTextChanged(Editable s) {
		fragment.previousLength = fragment.currentLength;
		fragment.currentLength = fragment.expiryField.getText().length();
		// Removed during the rewrite so that setText does not re-enter this method, and added back
		// at the end.
		fragment.expiryField.removeTextChangedListener(this);
		if (fragment.currentLength == 1) {
			// A first digit other than 0 or 1 can only be a one-digit month, so "5" becomes "05/"
			// with the cursor after the slash.
			if (!(fragment.expiryField.getText().toString().contains("1") || fragment.expiryField
					.getText().toString().contains("0"))) {
				fragment.expiryField.setText(String.format("0%s/",
						fragment.expiryField.getText()));
				fragment.expiryField.setSelection(3);
				// The field now holds three characters, so deleting the slash reads as deleting.
				fragment.currentLength = 3;
			}
		} else if (fragment.currentLength == 2) {
			// Growing to two characters means a second digit was typed: "13" to "19" are clamped
			// to "12", and a slash follows, so "07" becomes "07/".
			if (fragment.previousLength < fragment.currentLength) {
				if (fragment.expiryField.getText().charAt(0) == '1'
						&& fragment.expiryField.getText().charAt(1) > '2'
						&& fragment.expiryField.getText().charAt(1) <= '9') {
					fragment.expiryField.setText(fragment.expiryField.getText()
							.charAt(0) + "2");
				}
				fragment.expiryField.setText(String.format("%s/",
						fragment.expiryField.getText()));
				fragment.expiryField.setSelection(3);

			} else {
				// Shrinking to two characters, as when the slash is deleted from "07/", also drops
				// the second digit and leaves "0".
				fragment.currentLength = 1;
				fragment.expiryField.setText(fragment.expiryField.getText()
						.subSequence(0, 1));
				fragment.expiryField.setSelection(1);
			}

		}
		fragment.expiryField.addTextChangedListener(this);
	}
}
