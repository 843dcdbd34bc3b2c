/*
 * doInBackground does no work. onPostExecute, on the main thread, starts MobileTopUpActivity from
 * the log activity after that empty background pass.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.Intent;
import android.os.AsyncTask;

/**
 * Opens the new top-up form.
 */
final class NewTopUpTask extends AsyncTask<Void, Void, Void>
{
	final TopUpLogReportActivity activity;

	NewTopUpTask(TopUpLogReportActivity activity)
	{
		this.activity=activity;
	}

	@Override
	protected Void doInBackground(Void... params)
	{
		return null;
	}

	@Override
	protected void onPostExecute(Void result)
	{
		activity.startActivity(new Intent(activity, MobileTopUpActivity.class));
	}
}
