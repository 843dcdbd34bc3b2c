/*
 * Keeps the PayPal login button enabled only while the password has any characters and the email
 * has non-blank text.
 */
package com.elvalio.itelmobiledialer.recharge;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordWatcher implements TextWatcher {

	final PayPalInformationFragment fragment;

	PasswordWatcher(PayPalInformationFragment fragment) {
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
		// The password is not trimmed, so spaces alone count as entered here.
		if (s.toString().length() > 0
				&& fragment.emailField.getText().toString().trim()
						.length() > 0) {
			fragment.loginButton.setEnabled(true);
		} else {
			fragment.loginButton.setEnabled(false);
		}
	}

}
