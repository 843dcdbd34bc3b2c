/*
 * Connection callback for DialerServiceConnector. When the service connects, it stores the service
 * in the connector and notifies connector.lock so a waiting getService call can return. When the
 * service disconnects, it clears both the service and the bound flag, so the next bindService call
 * binds again.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

final class DialerServiceConnection implements ServiceConnection {

	final DialerServiceConnector connector;

	DialerServiceConnection(final DialerServiceConnector connector) {
		this.connector = connector;
	}

	@Override
	public final void onServiceConnected(final ComponentName className,
			final IBinder service) {
		// Called when the connection with the service has been established.
		connector.dialerService = DialerServiceBinder.getService();
		Log.d("DialerServiceBinder", "Service connected");

		synchronized (connector.lock) {
			try
			{
				connector.lock.notify();
				Log.d("DialerServiceBinder", "Releasing Service Lock");
			}
			catch (Exception er)
			{
				er.printStackTrace();
			}
		}
	}

	@Override
	public final void onServiceDisconnected(final ComponentName className) {
		Log.d("DialerServiceBinder", "Service disconnected");
		connector.dialerService = null;
		connector.bound = false;
	}
}
