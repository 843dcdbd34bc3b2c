/*
 * Copies SIPProvider's static registration flag, balance and currency into RootActivity's status,
 * balance and badge views. The values are read each time the runnable runs, so the same instance
 * can be posted again whenever they change.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Shows the registration state, the balance and the badges from the provider's current values.
 */
final class UiRefreshRunnable implements Runnable {
    final RootActivity activity;

    UiRefreshRunnable(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.setRegistrationStatus(SIPProvider.registered);
        activity.setStatusText(SIPProvider.registered ? "Registered" : "Registering...");
        // A null or empty balance leaves whatever balance text was shown before.
        if (SIPProvider.balance != null && SIPProvider.balance.length() > 0) {
            activity.setBalanceText(activity.getString(R.string.balance_colon)
                    + SIPProvider.balance + " " + SIPProvider.currency);
        }
        if (!RootActivity.showSplash) {
            activity.updateMissedCallBadges();
            activity.updateMessageBadges();
        }
    }
}
