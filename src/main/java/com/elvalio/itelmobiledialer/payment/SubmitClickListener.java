/*
 * The listener ignores which view was clicked, so one instance can serve any submit control of
 * CreditCardPaymentActivity.
 */
package com.elvalio.itelmobiledialer.payment;

import android.view.View;

/**
 * Forwards the submit tap to the activity's confirmPayment.
 */
final class SubmitClickListener implements android.view.View.OnClickListener {
    final CreditCardPaymentActivity activity;

    SubmitClickListener(CreditCardPaymentActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
    	activity.confirmPayment();
    }
}
