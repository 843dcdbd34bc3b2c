package com.elvalio.itelmobiledialer.dialer;

import android.widget.TextView;

import com.elvalio.itelimdialer.R;

/**
 * Runnable that puts the given text into RateActivity's info view; it must run on the UI thread.
 */
final class SetRateInfoTask implements Runnable
{
	final RateActivity activity;
	final CharSequence text;

	SetRateInfoTask(RateActivity activity, CharSequence text) {
		this.activity=activity;
		this.text = text;
	}

	@Override
	public void run() {
		final TextView textView = (TextView) this.activity.findViewById(R.id.info);
		textView.setText(text);
	}
}
