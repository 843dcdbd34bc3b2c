package com.elvalio.itelmobiledialer.topup;

import com.elvalio.itelimdialer.R;

/**
 * Sets the registration icon (active or inactive drawable) in the header.
 */
final class LogActiveRunnable implements Runnable
{
	final TopUpLogReportActivity activity;
	final int drawable;

	LogActiveRunnable(TopUpLogReportActivity activity, int drawable)
	{
		this.activity=activity;
		this.drawable=drawable;
	}

	@Override
	public void run()
	{
		activity.findViewById(R.id.registration_status).setBackgroundResource(drawable);
	}
}
