package com.elvalio.itelmobiledialer.dialer;

import android.widget.Toast;

import com.elvalio.itelimdialer.R;

/**
 * Runs 15 s after the signup SMS: with no answer yet, stops waiting and offers the resend button.
 */
final class SignupTimeoutTask implements Runnable {
	final SignupActivityWithSMS activity;

	SignupTimeoutTask(SignupActivityWithSMS activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (!this.activity.responseReceived) {
			this.activity.dismissProgress();
			Toast.makeText(this.activity, R.string.signup_no_response, Toast.LENGTH_LONG).show();
			SignupActivityWithSMS.showResendButton(this.activity);
		}
	}
}
