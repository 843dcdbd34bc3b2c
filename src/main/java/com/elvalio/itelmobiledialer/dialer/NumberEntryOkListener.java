/*
 * Turns the typed text of a dialog into a local broadcast on the dialer GUI action, with the
 * "sendsms" marker, a recipient array and the message text.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.EditText;

import com.elvalio.itelimdialer.R;

/**
 * Sends the invite SMS to the typed number, the same "sendsms" request as for picked contacts.
 */
final class NumberEntryOkListener implements DialogInterface.OnClickListener {
	final InviteFriendsActivity activity;
	final EditText input;

	NumberEntryOkListener(InviteFriendsActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String number = this.input.getText().toString().trim();
		// A blank or whitespace-only entry sends nothing, and the dialog closes as usual.
		if (number.length() == 0) {
			return;
		}
		Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		intent.putExtra("sendsms", "");
		intent.putExtra("to1", new String[] { number });
		// Every "name" in the message text becomes the app's name, e.g. "Try name" turns into "Try
		// " plus the app name.
		intent.putExtra("compose", this.activity.getString(R.string.sms_content).replaceAll("name",
				this.activity.getString(R.string.app_name)));
		LocalBroadcastManager.getInstance(this.activity).sendBroadcast(intent);
	}
}
