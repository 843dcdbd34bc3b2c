/*
 * Checks the active network each time it runs. A missing or unconnected network shows dialog 12,
 * except while the activity is finishing, so no dialog opens on a closing screen.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Offers the network dialog (12) when the phone has no connected network.
 */
final class ConnectionStatusRunnable implements Runnable {
    final RootActivity activity;

    ConnectionStatusRunnable(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    @SuppressWarnings("deprecation")
    public final void run() {
        NetworkInfo network = ((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE))
                .getActiveNetworkInfo();
        if ((network == null || !network.isConnected()) && !activity.isFinishing()) {
            activity.showDialog(12);
        }
    }
}
