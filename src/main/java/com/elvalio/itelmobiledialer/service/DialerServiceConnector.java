/*
 * Binds to DialerService and lets callers wait for the connection. bindService only requests the
 * bind, marks the connector as bound and returns this, so a call can be chained with getService.
 * getService then polls dialerService, waiting on lock in one-second slices until
 * DialerServiceConnection fills it in or the attempts run out.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.util.Log;

public final class DialerServiceConnector {

	/**
	 * Both flags are volatile because the connection callback writes them on one thread while
	 * getService reads them on another.
	 */
	volatile DialerService dialerService = null;
	volatile boolean bound = false;
	private Context context = null;

	Object lock = new Object();
	private ServiceConnection connection = new DialerServiceConnection(this);

	public DialerServiceConnector(final Context context) {
		super();
		this.context = context;
	}

	public final DialerServiceConnector bindService() {
		if (!bound) {
			Log.d("DialerServiceBinder", "Requested for binding service");
			context.bindService(new Intent(context, DialerService.class),
					connection, Context.BIND_AUTO_CREATE);
			// bound becomes true as soon as the request is made, before any connection arrives.
			// getService relies on this to start waiting.
			bound = true;
			Log.d("DialerServiceBinder", "Requested for binding service");
		}

		return this;
	}

	public final void unbindService() {

		if (bound) {
			context.unbindService(connection);
			bound = false;
			Log.d("DialerServiceBinder", "Service unbinded");
		}

	}

	// Waits up to 20 seconds for the service connection
	public final DialerService getService() {
		if (bound) {
			Log.d("DialerServiceBinder", "Get bounded service");
			// Returns null right away when bindService was never called. Otherwise it may return
			// null after the last attempt if the service never connected.
			int check = 0;
			while (true) {
				if (null != dialerService) {
					Log.d("DialerServiceBinder", "Returning service object");
					break;
				}

				Log.d("DialerServiceBinder", "Service not yet connected");
				synchronized(lock)
				{
					try {
						// A notify from onServiceConnected ends the wait early. A notify sent
						// while no thread is waiting is still covered, because dialerService is
						// checked again on the next pass. ServiceConnection callbacks arrive on
						// the main thread, so waiting there delays the connection until the wait
						// ends.
						lock.wait(1 * 1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				check++;
				// Twenty one-second waits give the 20-second limit.
				if (check == 20) {
					break;
				}
			}
			return dialerService;
		} else {
			return null;
		}
	}
}
