/*
 * Dialog button handler that leaves the application by passing its signup activity to the static
 * exitApplication helper.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class ExitOkListener implements DialogInterface.OnClickListener {
	final SignupActivityWithSMS activity;

	ExitOkListener(SignupActivityWithSMS activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		SignupActivityWithSMS.exitApplication(this.activity);
	}
}
