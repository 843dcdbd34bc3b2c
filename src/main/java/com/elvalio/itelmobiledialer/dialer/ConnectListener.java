package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

/**
 * "Connect" in the no-network dialog 12: opens the wireless settings; the dialpad asks its parent
 * to reconnect when it resumes.
 */
final class ConnectListener implements DialogInterface.OnClickListener {

    final ITelMobileDialerGUI gui;

    ConnectListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        gui.pendingRefresh = true;
        gui.startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
    }

}
