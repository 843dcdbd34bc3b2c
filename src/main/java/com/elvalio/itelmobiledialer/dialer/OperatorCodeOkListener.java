/*
 * Reads the splash screen dialog's field and either asks again or saves the code to the shared
 * preferences before a restart.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Stores the typed operator code and restarts the SIP provider with it.
 */
final class OperatorCodeOkListener implements DialogInterface.OnClickListener {
	final SplashScreen activity;
	final EditText input;

	OperatorCodeOkListener(SplashScreen activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String opCode = this.input.getText().toString().trim();
		// An empty or blank entry shows dialog 100 again, so the user keeps being asked until a
		// code is typed.
		if (opCode.length() == 0) {
			this.activity.showDialog(100);
			return;
		}
		// commit finishes the write before restartSipProvider is called.
		this.activity.preferences.edit().putString("op_code", opCode).commit();
		this.activity.restartSipProvider();
	}
}
