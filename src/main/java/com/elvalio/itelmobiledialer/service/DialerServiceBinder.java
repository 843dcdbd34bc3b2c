/*
 * Binder handed to bound clients. getService is static and returns DialerService.instance, not the
 * service passed to the constructor.
 */
package com.elvalio.itelmobiledialer.service;

import android.os.Binder;

public final class DialerServiceBinder extends Binder {

	final DialerService dialerService;

	public DialerServiceBinder(final DialerService dialerService) {
		super();
		this.dialerService = dialerService;
	}

	static DialerService getService() {
		return DialerService.instance;
	}
}
