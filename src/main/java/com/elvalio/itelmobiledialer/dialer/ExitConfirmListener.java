/*
 * Each constructor sets one target and leaves the other null. onClick calls exitApp on the dialpad
 * when the listener was built with one, and otherwise on RootActivity.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Exit confirmed, from RootActivity's Back or from the dialpad's exit dialog.
 */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
    final RootActivity activity;
    final ITelMobileDialerGUI gui;

    ExitConfirmListener(RootActivity activity) {
        this.activity = activity;
        this.gui = null;
    }

    ExitConfirmListener(ITelMobileDialerGUI gui) {
        this.activity = null;
        this.gui = gui;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (gui != null) {
            gui.exitApp();
        } else {
            activity.exitApp();
        }
    }
}
