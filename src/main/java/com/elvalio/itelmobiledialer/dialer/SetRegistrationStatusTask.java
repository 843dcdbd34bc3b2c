package com.elvalio.itelmobiledialer.dialer;

import android.widget.ImageView;

import com.elvalio.itelimdialer.R;

/**
 * Runnable that sets RateActivity's registration status image background to the given drawable
 * resource; it touches a view, so it runs on the UI thread.
 */
final class SetRegistrationStatusTask implements Runnable {
	final int resId;
	final RateActivity activity;

	SetRegistrationStatusTask(RateActivity activity, int resId) {
		this.activity = activity;
		this.resId = resId;
	}

	@Override
	public final void run() {
		final ImageView registrationStatus = (ImageView) this.activity
				.findViewById(R.id.registration_status);
		registrationStatus.setBackgroundResource(resId);
	}
}
