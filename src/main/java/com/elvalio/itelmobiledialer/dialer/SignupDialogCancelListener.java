/*
 * Cancel handler on a signup dialog that just dismisses the dialog passed in, touching no activity
 * state.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class SignupDialogCancelListener implements DialogInterface.OnCancelListener {
	final SignupActivityWithSMS activity;

	SignupDialogCancelListener(SignupActivityWithSMS activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		dialog.dismiss();
	}
}
