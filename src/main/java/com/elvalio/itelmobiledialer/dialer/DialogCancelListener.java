package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Cancelling dismisses managed dialog 14, the id ConfirmDialogListener reports.
 */
final class DialogCancelListener implements DialogInterface.OnCancelListener {

    final ITelMobileDialerGUI gui;
    
    DialogCancelListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
		gui.dismissDialog(14);
	}

}
