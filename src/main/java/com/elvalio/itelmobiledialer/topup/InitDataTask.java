/*
 * Loads the initial top-up data for MobileTopUpActivity behind a cancelable progress dialog. It
 * logs in on a background thread, clears every cached reply in the shared manager and, when login
 * succeeded, asks for the country list. Otherwise it dismisses the dialog, posts a not-connected
 * toast to the UI thread and closes the form.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

final class InitDataTask extends AsyncTask< String, Void, Void>
{
	final MobileTopUpActivity activity;
	
	InitDataTask(MobileTopUpActivity activity)
	{
		this.activity=activity;
	}
	
	final protected void onPreExecute()
	{
		
		// Closes any dialog still held in the shared static field before a new one replaces it, so
		// the old one is not left on screen.
		TopUpManager.progressDialog.dismiss();
		TopUpManager.progressDialog=ProgressDialog.show(activity, "", activity.getString(R.string.please_wait), false, true, new CancelListener(this));
		TopUpManager.progressDialog.setCancelable(true);
		
		TopUpManager.progressDialog.setContentView(R.layout.dialogue_circular_progress_bar);
		TextView tv=(TextView) TopUpManager.progressDialog.findViewById(R.id.progress_dialog_message);
		tv.setText(R.string.please_wait);	
		
	}
	
	final protected Void doInBackground(String... params)
	{
		activity.topUpManager.login();
		activity.topUpManager.countries=null;
		activity.topUpManager.operators=null;
		activity.topUpManager.amountInfo=null;
		activity.topUpManager.topUpStatus=null;
		
			
		if(activity.topUpManager.isLoggedIn())
		{
			TopUpRequester.requestCountryList(activity.topUpManager.getSession(), TopUpManager.token);
			
		}
		else 
		{
			TopUpManager.progressDialog.dismiss();
			activity.handler.post(new InitFailedRunnable(this));
			
			activity.finish();
		}
		return null;
	}
}
