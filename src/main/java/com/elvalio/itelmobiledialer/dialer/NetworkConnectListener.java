package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * Network dialog, "connect": opens the wireless settings; the SIP provider restarts on return.
 */
final class NetworkConnectListener implements DialogInterface.OnClickListener {
    final RootActivity activity;

    NetworkConnectListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        activity.needsRestart = true;
        activity.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }
}
