/*
 * Cancel button of the signup activity's dialog 1; removeDialog drops the managed instance, so the
 * next showDialog builds it anew.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class IvrCancelListener implements DialogInterface.OnClickListener {
	final SignupActivityWithSMS activity;

	IvrCancelListener(SignupActivityWithSMS activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.removeDialog(1);
	}
}
