package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "splash_intent": with "exit" the splash closes; otherwise the operator code is checked.
 */
final class SplashScreenReceiver extends BroadcastReceiver {
	final SplashScreen activity;

	SplashScreenReceiver(SplashScreen activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (intent.hasExtra("exit")) {
			this.activity.finish();
		} else {
			this.activity.postStatusUpdate();
		}
	}
}
