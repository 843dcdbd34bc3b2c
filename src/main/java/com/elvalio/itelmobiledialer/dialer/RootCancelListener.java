package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Exits the app through RootActivity.exitApp when the dialog it listens to is cancelled.
 */
final class RootCancelListener implements DialogInterface.OnCancelListener {
	final RootActivity activity;
	RootCancelListener(RootActivity activity) {
		this.activity=activity;
		
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		this.activity.exitApp();
		
	}
}
