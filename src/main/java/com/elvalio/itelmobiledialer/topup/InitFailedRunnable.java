/*
 * Shows the not-connected toast; InitDataTask posts it through the activity's handler so the toast
 * is made on the UI thread, not the worker thread.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class InitFailedRunnable implements Runnable
{
	final InitDataTask task;
	
	InitFailedRunnable(InitDataTask task)
	{
		this.task=task;
	}
	
	@Override
	public void run()
	{
		Toast.makeText(task.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
	}
}
