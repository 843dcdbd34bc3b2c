/*
 * Reads "TEMP_PIN" from the service preferences, empty if absent, and passes it with event 101 to
 * the existing SIPProvider.
 */
package com.elvalio.itelmobiledialer.service;

final class TempPinRunnable implements Runnable {

	final DialerService dialerService;

	TempPinRunnable(final DialerService dialerService) {
		super();
		this.dialerService = dialerService;
	}

	@Override
	public final void run() {
		final String tempPin = dialerService.preferences.getString("TEMP_PIN", "");
		dialerService.sipProvider.processEvent(101, tempPin);
	}
}
