package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * The "no" choice of the empty-credential dialog 13: reports it with the number from getNumber.
 */
final class CredentialNoListener implements DialogInterface.OnClickListener {

    final ITelMobileDialerGUI gui;
    
    CredentialNoListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ITelMobileDialerGUI.onDialogResult(gui, gui.getNumber(), 13);
	}

}
