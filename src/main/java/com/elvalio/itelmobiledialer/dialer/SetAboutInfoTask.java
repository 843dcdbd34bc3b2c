package com.elvalio.itelmobiledialer.dialer;

import android.widget.TextView;

import com.elvalio.itelimdialer.R;

/**
 * Runnable that puts the given text into AboutActivity's info view; it touches a view, so it has
 * to run on the UI thread.
 */
final class SetAboutInfoTask implements Runnable
{
	final AboutActivity activity;
	final CharSequence text;

	SetAboutInfoTask(AboutActivity activity, CharSequence text) {
		this.activity=activity;
		this.text = text;
	}

	@Override
	public final void run() {
		final TextView textView = (TextView) this.activity.findViewById(R.id.info);
		textView.setText(this.text);
	}
}
