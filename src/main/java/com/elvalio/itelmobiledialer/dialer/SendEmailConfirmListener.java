/*
 * Confirm button that hands the invite screen's contactIds to the static e-mail sender; the ids
 * are read at click time, not construction.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

final class SendEmailConfirmListener implements DialogInterface.OnClickListener {
	final InviteFriendsActivity activity;

	SendEmailConfirmListener(InviteFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		InviteFriendsActivity.sendEmailInvites(this.activity, this.activity.contactIds);
	}
}
