/*
 * Click handler that shows a short toast with the under_construction string, using the application
 * context of the payment activity.
 */
package com.elvalio.itelmobiledialer.payment;

import android.view.View;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class PaypalUnderConstructionListener implements android.view.View.OnClickListener {
    final PaypalPaymentActivity activity;

    PaypalUnderConstructionListener(PaypalPaymentActivity activity) {
        this.activity = activity;
    }

	@Override
	public void onClick(View v) {
		Toast.makeText(activity.getApplicationContext(), R.string.under_construction, Toast.LENGTH_SHORT).show();
	}
}
