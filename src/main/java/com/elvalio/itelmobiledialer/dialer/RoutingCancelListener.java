/*
 * Cancel handler that only hides the dialog through dismissDialog; unlike removeDialog, the
 * managed instance is kept for reuse.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Cancelling dismisses managed dialog 14, the id VoipRoutingListener reports.
 */
final class RoutingCancelListener implements DialogInterface.OnCancelListener {

    final ITelMobileDialerGUI gui;
    
    RoutingCancelListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
		gui.dismissDialog(14);
	}

}
