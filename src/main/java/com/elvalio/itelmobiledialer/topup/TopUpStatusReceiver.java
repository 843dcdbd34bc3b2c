package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The status check of the pending numbers has been stored: the history is loaded again.
 */
final class TopUpStatusReceiver extends BroadcastReceiver
{
	final TopUpLogReportActivity activity;

	TopUpStatusReceiver(TopUpLogReportActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if(intent.getBooleanExtra("success", false)) activity.getSupportLoaderManager().restartLoader(0, null, activity);
	}
}
