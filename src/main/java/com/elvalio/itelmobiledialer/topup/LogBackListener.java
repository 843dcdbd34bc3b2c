/*
 * A click on its view does what the back key does, through the activity's onBackPressed.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;

final class LogBackListener implements View.OnClickListener
{
	final TopUpLogReportActivity activity;

	LogBackListener(TopUpLogReportActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v)
	{
		activity.onBackPressed();
	}
}
