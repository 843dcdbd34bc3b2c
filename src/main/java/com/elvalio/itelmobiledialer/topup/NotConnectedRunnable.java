package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.itelimdialer.R;

/**
 * Toast needs a thread with a Looper, so run this on the main thread.
 */
final class NotConnectedRunnable implements Runnable
{
	final ActivityHolder holder;
	
	NotConnectedRunnable(ActivityHolder holder)
	{
		this.holder=holder;
	}
	
	@Override
	public void run()
	{
		Toast.makeText(holder.task.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
	}
}
