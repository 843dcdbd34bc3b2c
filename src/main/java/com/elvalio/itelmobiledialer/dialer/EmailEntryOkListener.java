/*
 * Trims the typed address and, if it is not empty, starts an ACTION_SEND intent with the email
 * subject, the invite text and that single recipient. An empty field sends nothing.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.elvalio.itelimdialer.R;

/**
 * Opens the mail app with the invite for the typed address, as for picked contacts.
 */
final class EmailEntryOkListener implements DialogInterface.OnClickListener {
	final InviteFriendsActivity activity;
	final EditText input;

	EmailEntryOkListener(InviteFriendsActivity activity, EditText input) {
		this.activity = activity;
		this.input = input;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		String address = this.input.getText().toString().trim();
		if (address.length() == 0) {
			return;
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("plain/text");
		intent.putExtra(Intent.EXTRA_SUBJECT, this.activity.getString(R.string.email_subject));
		// Each "name" in the invite text becomes the app's name; replaceAll reads "name" as a
		// pattern, which here matches only those letters.
		intent.putExtra(Intent.EXTRA_TEXT, this.activity.getString(R.string.sms_content).replaceAll("name",
				this.activity.getString(R.string.app_name)));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { address });
		this.activity.startActivity(intent);
	}
}
