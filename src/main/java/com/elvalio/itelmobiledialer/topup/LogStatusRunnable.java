/*
 * Holds the text until run. run looks up status_view by id each time and casts it, so that view
 * must be a TextView.
 */
package com.elvalio.itelmobiledialer.topup;

import android.widget.TextView;

import com.elvalio.itelimdialer.R;

/**
 * Shows the balance text in the header.
 */
final class LogStatusRunnable implements Runnable
{
	final TopUpLogReportActivity activity;
	final String text;

	LogStatusRunnable(TopUpLogReportActivity activity, String text)
	{
		this.activity=activity;
		this.text=text;
	}

	@Override
	public void run()
	{
		((TextView) activity.findViewById(R.id.status_view)).setText(text);
	}
}
