/*
 * Click handler that sends any click on the view it is attached to into
 * VoucherPaymentActivity.onBackPressed, as a system back press would.
 */
package com.elvalio.itelmobiledialer.payment;

import android.view.View;

final class VoucherPaymentBackListener implements View.OnClickListener {
	final VoucherPaymentActivity activity;

	VoucherPaymentBackListener(VoucherPaymentActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.onBackPressed();
	}
}
