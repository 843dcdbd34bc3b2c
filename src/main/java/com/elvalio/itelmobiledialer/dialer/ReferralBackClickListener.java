package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

/**
 * Click handler that hands the tap to ReferralActivity's back-press handling.
 */
final class ReferralBackClickListener implements View.OnClickListener {
	final ReferralActivity activity;
	ReferralBackClickListener(ReferralActivity activity) {
		this.activity=activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.onBackPressed();
	}
}
