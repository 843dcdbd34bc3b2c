/*
 * Runnable that sets the invite screen's registration status view background to the drawable id it
 * was built with.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelimdialer.R;

final class RegistrationIconUpdater implements Runnable {
	final InviteFriendsActivity activity;
	final int resId;

	RegistrationIconUpdater(InviteFriendsActivity activity, int resId) {
		this.activity = activity;
		this.resId = resId;
	}

	@Override
	public final void run() {
		this.activity.findViewById(R.id.registration_status).setBackgroundResource(this.resId);
	}
}
