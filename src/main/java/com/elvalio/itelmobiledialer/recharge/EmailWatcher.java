/*
 * Keeps the PayPal login button enabled only while the email and password fields both hold text;
 * only afterTextChanged acts.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.text.Editable;
import android.text.TextWatcher;

final class EmailWatcher implements TextWatcher {

	final PayPalInformationFragment fragment;

	EmailWatcher(PayPalInformationFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		// Both fields are trimmed here, while PasswordWatcher leaves the password untrimmed, so
		// the result for a spaces-only password depends on which field changed last.
		if (s.toString().trim().length() > 0
				&& fragment.passwordField.getText().toString().trim()
						.length() > 0) {
			fragment.loginButton.setEnabled(true);
		} else {
			fragment.loginButton.setEnabled(false);
		}
	}
}
