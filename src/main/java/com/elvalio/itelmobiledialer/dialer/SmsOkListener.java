package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Password by SMS: sends the signup SMS again, whose answer carries the password.
 */
final class SmsOkListener implements DialogInterface.OnClickListener {
	final SignupActivityWithSMS activity;

	SmsOkListener(SignupActivityWithSMS activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.onSignUp(null);
	}
}
