/*
 * Sends event 102 with no data to the service's SIPProvider, which must already exist.
 */
package com.elvalio.itelmobiledialer.service;

final class SipRestartRunnable implements Runnable {

	final DialerService dialerService;

	SipRestartRunnable(final DialerService dialerService) {
		super();
		this.dialerService = dialerService;
	}

	@Override
	public final void run() {
		dialerService.sipProvider.processEvent(102, null);
	}
}
