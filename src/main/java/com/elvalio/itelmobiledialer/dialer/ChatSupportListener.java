/*
 * Sends the request through SupportCenterActivity.sendIntentMessageToDialer, with the support
 * number read from the resources each time the view is clicked.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

import com.elvalio.itelimdialer.R;

/**
 * Asks the service for "startims" to the support number.
 */
final class ChatSupportListener implements View.OnClickListener {
	final SupportCenterActivity activity;

	ChatSupportListener(SupportCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		SupportCenterActivity.sendIntentMessageToDialer(this.activity, "startims",
				this.activity.getString(R.string.support_number));
	}
}
