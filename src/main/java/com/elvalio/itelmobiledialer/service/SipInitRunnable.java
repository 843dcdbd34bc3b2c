/*
 * Creates the service's SIPProvider on first run and calls initialize on every run, so a repeat
 * run re-initializes the same provider.
 */
package com.elvalio.itelmobiledialer.service;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

public final class SipInitRunnable implements Runnable {

	final DialerService dialerService;

	public SipInitRunnable(final DialerService dialerService) {
		super();
		this.dialerService = dialerService;
	}

	@Override
	public final void run() {
		if (dialerService.sipProvider == null) {
			dialerService.sipProvider = new SIPProvider(dialerService);
		}
		dialerService.sipProvider.initialize();
	}
}
