/*
 * Shows the not-connected toast on the form; LoadOperatorsTask posts it to the UI thread when
 * login fails.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class OperatorFailedRunnable implements Runnable
{
	final LoadOperatorsTask task;

	OperatorFailedRunnable (LoadOperatorsTask task)
	{
		this.task=task;
	}

	@Override
	public void run()
	{

		Toast.makeText(task.activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();

	}
}
