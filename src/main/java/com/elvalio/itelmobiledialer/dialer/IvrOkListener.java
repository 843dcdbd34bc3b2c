package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Password by IVR: calls the IVR extension, which tells the password.
 */
final class IvrOkListener implements DialogInterface.OnClickListener {
	final SignupActivityWithSMS activity;

	IvrOkListener(SignupActivityWithSMS activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SignupActivityWithSMS.sendIntentMessageToDialer(this.activity, "startcall",
				this.activity.preferences.getString("ivr", ""));
	}
}
