package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.elvalio.itelimdialer.R;

/**
 * Asks for the price of the form's amount: logs in again if the session is gone, then posts the
 * request to the main thread, or the not-connected message.
 */
final class LoadAmountTask extends AsyncTask<String, Void, Void>
{
	final ContinueClickListener listener;

	LoadAmountTask(ContinueClickListener listener)
	{
		this.listener=listener;
	}

	@Override
	protected void onPreExecute()
	{
		TopUpManager.progressDialog.dismiss();
		TopUpManager.progressDialog=ProgressDialog.show(listener.activity, "", listener.activity.getString(R.string.please_wait));
		TopUpManager.progressDialog.setCancelable(true);
		// SubmitAmountRunnable counts the operator's position up from here.
		listener.activity.selectedOperatorIndex=0;
	}

	@Override
	protected Void doInBackground(String... params)
	{
		if(!listener.activity.topUpManager.isLoggedIn()) listener.activity.topUpManager.login();

		if(listener.activity.topUpManager.isLoggedIn()) listener.activity.handler.post(new SubmitAmountRunnable(this));
		else
		{
			TopUpManager.progressDialog.dismiss();
			listener.activity.handler.post(new NotConnectedRunnable(this));
		}
		return null;
	}
}
