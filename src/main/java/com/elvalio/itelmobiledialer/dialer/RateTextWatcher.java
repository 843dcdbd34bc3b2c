package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;

/**
 * Requests a rate for the number as it is typed by sending the number in a local broadcast; an
 * emptied field clears the rate text instead.
 */
final class RateTextWatcher implements TextWatcher 
{
	final RateActivity activity;
	RateTextWatcher(RateActivity activity)
	{
		this.activity=activity;
	}
	@Override
	public void afterTextChanged(Editable s) {

	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (s.length() == 0) {
			this.activity.rateText.setText("");
		} 
		else 
		{
			final String number = s.toString();
			final Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
			intent.putExtra("get_rate_duration", number);
			
			// LocalBroadcastManager delivers only to receivers registered in this process.
			android.support.v4.content.LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
		}
	}
}
