package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.itelimdialer.R;

/**
 * Asks for the price of the form's amount: logs in again if the session is gone, then posts the
 * request to the main thread, or the not-connected message.
 */
final class ActivityHolder extends AsyncTask<String, Void, Void>
{
	final ContinueClickListener task;

	ActivityHolder(ContinueClickListener task)
	{
		this.task=task;
	}

	@Override
	protected void onPreExecute()
	{
		TopUpManager.progressDialog.dismiss();
		TopUpManager.progressDialog=ProgressDialog.show(task.activity, "", task.activity.getString(R.string.please_wait));
		TopUpManager.progressDialog.setCancelable(true);
		// TopUpSubmitRunnable counts the operator's position up from here.
		task.activity.selectedOperatorIndex=0;
	}

	@Override
	protected Void doInBackground(String... params)
	{
		if(!task.activity.topUpManager.isLoggedIn()) task.activity.topUpManager.login();

		if(task.activity.topUpManager.isLoggedIn()) task.activity.handler.post(new TopUpSubmitRunnable(this));
		else
		{
			TopUpManager.progressDialog.dismiss();
			task.activity.handler.post(new NotConnectedRunnable(this));
		}
		return null;
	}
}
