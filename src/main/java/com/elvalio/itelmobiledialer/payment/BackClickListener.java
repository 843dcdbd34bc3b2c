/*
 * Click handler that calls the activity's onBackPressed, so a tap behaves like the system back
 * action.
 */
package com.elvalio.itelmobiledialer.payment;

import android.view.View;

final class BackClickListener implements android.view.View.OnClickListener {
    final CreditCardPaymentActivity activity;

    BackClickListener(CreditCardPaymentActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
    	activity.onBackPressed();
    }
}
