/*
 * Click handler that sends any click on the view it is attached to into
 * RechargeSelectionActivity.onBackPressed, as a system back press would.
 */
package com.elvalio.itelmobiledialer.payment;

import android.view.View;

final class RechargeSelectionBackListener implements View.OnClickListener {
	final RechargeSelectionActivity activity;

	RechargeSelectionBackListener(RechargeSelectionActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.onBackPressed();
	}
}
