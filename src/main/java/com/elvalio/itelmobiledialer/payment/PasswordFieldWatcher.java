/*
 * Counterpart of EmailFieldWatcher for the password field: after each password edit, the login
 * button is enabled only while the password is non-empty and the email is non-blank.
 */
package com.elvalio.itelmobiledialer.payment;

import android.text.Editable;
import android.text.TextWatcher;

final class PasswordFieldWatcher implements TextWatcher {

	final PaypalInformationFragment fragment;
	
	PasswordFieldWatcher(PaypalInformationFragment fragment) {
		this.fragment	=	fragment;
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
		// The password is measured without trimming, so a password of two spaces plus an email
		// enables the button here.
		if (s.toString().length() > 0 && fragment.emailField.getText().toString().trim().length() > 0) {
			this.fragment.loginButton.setEnabled(true);
		} else {
			this.fragment.loginButton.setEnabled(false);
		}
	}
}
