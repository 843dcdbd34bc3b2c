package com.elvalio.itelmobiledialer.topup;

import android.os.AsyncTask;

/**
 * Asks the top-up service for the status of the log's pending numbers, logging in first if needed.
 * The answer arrives as …topup.TOP_UP_CHECK_STATUS.
 */
final class PendingStatusTask extends AsyncTask<String, Void, Void>
{
	final TopUpLogReportActivity activity;

	PendingStatusTask(TopUpLogReportActivity activity)
	{
		this.activity=activity;
	}

	@Override
	protected Void doInBackground(String... params)
	{
		if(!activity.topUpManager.isLoggedIn()) activity.topUpManager.login();
		if(activity.topUpManager.isLoggedIn()) TopUpRequester.requestStatus(activity.topUpManager.getSession(), TopUpManager.token, activity.pendingNumbers);
		return null;
	}
}
