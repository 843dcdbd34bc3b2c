package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

/**
 * Click handler that hands the tap to ReferralActivityPrev's back-press handling.
 */
final class PrevBackClickListener implements View.OnClickListener {
	final ReferralActivityPrev activity;
	PrevBackClickListener(ReferralActivityPrev activity) {
		this.activity=activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.onBackPressed();
	}
}
