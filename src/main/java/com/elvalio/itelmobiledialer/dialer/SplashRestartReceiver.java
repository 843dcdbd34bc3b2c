package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * "splash_intent": with "exit" the splash closes; otherwise the service is ready and the app's
 * main screen opens, past its own splash.
 */
final class SplashRestartReceiver extends BroadcastReceiver {
	final SplashActivity activity;

	SplashRestartReceiver(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		if (!intent.hasExtra("exit")) {
			SplashActivity.firstLaunch = false;
			RootActivity.showSplash = false;
			this.activity.startActivity(new Intent(this.activity, RootActivity.class));
		}
		this.activity.finish();
	}
}
