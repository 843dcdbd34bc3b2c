package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Reports the confirm choice for dialog 14 together with the number from getNumber.
 */
final class ConfirmDialogListener implements DialogInterface.OnClickListener {

    final ITelMobileDialerGUI gui;
    
    ConfirmDialogListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ITelMobileDialerGUI.onDialogResult(gui, gui.getNumber(), 14);
	}

}
