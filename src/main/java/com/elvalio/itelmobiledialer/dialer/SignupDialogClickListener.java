/*
 * Click handler for a view that closes the dialog given at construction, whichever view was
 * clicked.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Dialog;
import android.view.View;

final class SignupDialogClickListener implements View.OnClickListener {
	final SignupActivityWithSMS activity;
	final Dialog dialog;

	SignupDialogClickListener(SignupActivityWithSMS activity, Dialog dialog) {
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.dismiss();
	}
}
