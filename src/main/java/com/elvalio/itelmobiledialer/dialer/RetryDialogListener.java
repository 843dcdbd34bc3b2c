package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Reports the retry choice for dialog 13 together with the number from getNumber.
 */
final class RetryDialogListener implements DialogInterface.OnClickListener {

    final ITelMobileDialerGUI gui;
    
    RetryDialogListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ITelMobileDialerGUI.onDialogResult(gui, gui.getNumber(), 13);
	}

}
