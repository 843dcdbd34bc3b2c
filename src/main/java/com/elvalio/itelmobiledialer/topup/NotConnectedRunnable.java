/*
 * Shows the not-connected toast on the top-up form, which it reaches through the LoadAmountTask's
 * listener.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class NotConnectedRunnable implements Runnable
{
	final LoadAmountTask task;
	
	NotConnectedRunnable(LoadAmountTask task)
	{
		this.task=task;
	}
	
	@Override
	public void run()
	{
		Toast.makeText(task.listener.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
	}
}
