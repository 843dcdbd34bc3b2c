/*
 * Runnable that writes its text into the invite screen's info view when run; the text is fixed at
 * construction.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.widget.TextView;

import com.elvalio.itelimdialer.R;

final class StatusTextUpdater implements Runnable {
	final InviteFriendsActivity activity;
	final String text;

	StatusTextUpdater(InviteFriendsActivity activity, String text) {
		this.activity = activity;
		this.text = text;
	}

	@Override
	public final void run() {
		((TextView) this.activity.findViewById(R.id.info)).setText(this.text);
	}
}
