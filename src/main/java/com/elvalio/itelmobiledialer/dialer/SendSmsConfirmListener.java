/*
 * Confirm button that hands the invite screen's contactIds to the static SMS sender; the ids are
 * read at click time, not construction.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class SendSmsConfirmListener implements DialogInterface.OnClickListener {
	final InviteFriendsActivity activity;

	SendSmsConfirmListener(InviteFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		InviteFriendsActivity.sendSmsInvites(this.activity, this.activity.contactIds);
	}
}
