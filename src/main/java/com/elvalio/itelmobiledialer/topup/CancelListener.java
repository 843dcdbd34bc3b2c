/*
 * Runs when the user cancels InitDataTask's progress dialog: it closes the top-up form and shows a
 * short cancellation toast.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.DialogInterface;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class CancelListener implements DialogInterface.OnCancelListener
{
	final InitDataTask task;
	
	CancelListener(InitDataTask task)
	{
		this.task=task;
	}
	
	@Override
	public void onCancel(DialogInterface dialog)
	{
		task.activity.finish();
		
		// Uses the application context because the activity has just been told to finish.
		Toast.makeText(task.activity.getApplicationContext(), R.string.request_cancelled, Toast.LENGTH_SHORT).show();
	}
}
