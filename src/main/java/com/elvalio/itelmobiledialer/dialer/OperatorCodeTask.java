package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;

/**
 * Without a real operator code (the placeholder, or none) asks for one (dialog 100); with one,
 * opens the app's main screen.
 */
final class OperatorCodeTask implements Runnable {
	final SplashScreen activity;

	OperatorCodeTask(SplashScreen activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		String opCode = this.activity.preferences.getString("op_code", "");
		if (opCode.length() == 0 || opCode.equals("OPERATOR_CODE_PLACEHOLDER")) {
			this.activity.showDialog(100);
		} else {
			RootActivity.showSplash = false;
			this.activity.startActivity(new Intent(this.activity, RootActivity.class));
			this.activity.finish();
		}
	}
}
