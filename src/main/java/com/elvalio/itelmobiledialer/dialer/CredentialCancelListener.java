/*
 * Hands ITelMobileDialerGUI.onDialogResult the dialpad's current number and dialog id 13, the same
 * call the "no" button makes.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Cancelling the empty-credential dialog 13 counts as its "no" choice.
 */
final class CredentialCancelListener implements DialogInterface.OnCancelListener {

    final ITelMobileDialerGUI gui;

    CredentialCancelListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        ITelMobileDialerGUI.onDialogResult(gui, gui.getNumber(), 13);
    }

}
