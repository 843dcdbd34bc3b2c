package com.elvalio.itelmobiledialer.dialer;

/**
 * Asks the service to register again, which answers on "splash_intent".
 */
final class StatusUpdateTask implements Runnable {
	final SplashScreen activity;

	StatusUpdateTask(SplashScreen activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		this.activity.restartSipProvider();
	}
}
