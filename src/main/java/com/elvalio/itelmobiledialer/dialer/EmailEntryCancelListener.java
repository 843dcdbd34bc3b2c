/*
 * Cancelling email entry dialog 104 removes it instead of only dismissing it, so showing it again
 * creates it anew.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class EmailEntryCancelListener implements DialogInterface.OnCancelListener {
	final InviteFriendsActivity activity;

	EmailEntryCancelListener(InviteFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onCancel(DialogInterface dialog) {
		this.activity.removeDialog(104);
	}
}
