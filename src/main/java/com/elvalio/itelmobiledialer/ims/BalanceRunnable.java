package com.elvalio.itelmobiledialer.ims;

import android.util.Log;

/**
 * The conversation screen has no balance view; the balance is only logged.
 */
final class BalanceRunnable implements Runnable {
    final SendMessageActivity activity;
    final String text;

    BalanceRunnable(SendMessageActivity activity, String text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public final void run() {
        Log.d("MobileDialer", "Balance " + text);
    }
}
