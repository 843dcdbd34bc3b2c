package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * The VoIP choice of the routing dialog 14: places the call to the number from getNumber.
 */
final class VoipRoutingListener implements DialogInterface.OnClickListener {

    final ITelMobileDialerGUI gui;
    
    VoipRoutingListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ITelMobileDialerGUI.onDialogResult(gui, gui.getNumber(), 14);
	}

}
