/*
 * Enables the fragment's login button only while both the email text and the password field hold
 * non-blank text, checked after every email edit; for example, email "a" with an empty password
 * leaves it disabled.
 */
package com.elvalio.itelmobiledialer.payment;

import android.text.Editable;
import android.text.TextWatcher;

final class EmailFieldWatcher implements TextWatcher {

	final PaypalInformationFragment fragment;
	
	EmailFieldWatcher(PaypalInformationFragment fragment) {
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
		if (s.toString().trim().length() > 0 && fragment.passwordField.getText().toString().trim().length() > 0) {
			this.fragment.loginButton.setEnabled(true);
		} else {
			this.fragment.loginButton.setEnabled(false);
		}
	}
	

}
