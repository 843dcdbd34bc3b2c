/*
 * The negative button removes dialog 104, as cancelling does, so it is created again rather than
 * reused next time.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class EmailEntryNegativeListener implements DialogInterface.OnClickListener {
	final InviteFriendsActivity activity;

	EmailEntryNegativeListener(InviteFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.removeDialog(104);
	}
}
