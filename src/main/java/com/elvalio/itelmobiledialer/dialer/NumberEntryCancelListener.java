/*
 * Back-out handler for the invite screen's dialog 103, removing it so a later showDialog creates a
 * fresh entry field.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class NumberEntryCancelListener implements DialogInterface.OnCancelListener {
	final InviteFriendsActivity activity;

	NumberEntryCancelListener(InviteFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.removeDialog(103);
	}
}
