/*
 * Fetches the operator list for one country. It shows a cancelable progress dialog and logs in on
 * the background thread only if no session exists yet. It then posts the operator request to the
 * UI thread; if login still fails, it dismisses the dialog and posts a not-connected toast
 * instead.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

final class LoadOperatorsTask extends AsyncTask<String, Void, Void>
{
	final MobileTopUpActivity activity;
	/**
	 * Position in the manager's country items, which showCountries sorts in place so that they
	 * match the spinner order.
	 */
	final int countryIndex;
	
	LoadOperatorsTask(MobileTopUpActivity activity, int countryIndex)
	{
		this.activity=activity;
		this.countryIndex=countryIndex;
	}
	
	@Override
	final protected void onPreExecute()
	{
		TopUpManager.progressDialog.dismiss();	
		TopUpManager.progressDialog=ProgressDialog.show(activity, "", activity.getString(R.string.please_wait));
		TopUpManager.progressDialog.setCancelable(true);
		
		TopUpManager.progressDialog.setContentView(R.layout.dialogue_circular_progress_bar);
		TextView tv=(TextView) TopUpManager.progressDialog.findViewById(R.id.progress_dialog_message);
		tv.setText(R.string.please_wait);		
		
	}
	
	@Override
	final protected Void doInBackground(final String... params)
	{
		if(!activity.topUpManager.isLoggedIn())
		{
			activity.topUpManager.login();
		}
		
		if(activity.topUpManager.isLoggedIn())	activity.handler.post(new SubmitOperatorRunnable(this));
		else 
		{
			TopUpManager.progressDialog.dismiss();
			activity.handler.post(new OperatorFailedRunnable(this));
		}
				
				return null;
	}
}
