/*
 * Applies each extra that is present: the balance string goes to setStatusText and the
 * registration flag to setRegistrationIcon. The two keys are checked separately, so one intent may
 * update either, both or neither. An intent without extras is ignored.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Feeds the invite screen's status bar from the service's dialpad broadcasts: the balance text and
 * the registration icon.
 */
final class DialpadIntentReceiver extends BroadcastReceiver {
	final InviteFriendsActivity activity;

	DialpadIntentReceiver(InviteFriendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		final Bundle extras = intent.getExtras();
		if (extras == null) {
			return;
		}
		if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_balance")) {
			this.activity.setStatusText(extras.getString("com.elvalio.itelmobiledialer.message.update_balance"));
		}
		if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_registration_image")) {
			this.activity.setRegistrationIcon(extras.getBoolean("com.elvalio.itelmobiledialer.message.update_registration_image"));
		}
	}
}
