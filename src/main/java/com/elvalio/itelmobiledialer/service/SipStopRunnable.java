/*
 * Sends event 100 with no data to the service's existing SIPProvider.
 */
package com.elvalio.itelmobiledialer.service;

final class SipStopRunnable implements Runnable {

	final DialerService dialerService;

	SipStopRunnable(final DialerService dialerService) {
		super();
		this.dialerService = dialerService;
	}

	@Override
	public final void run() {
		dialerService.sipProvider.processEvent(100, null);
	}
}
