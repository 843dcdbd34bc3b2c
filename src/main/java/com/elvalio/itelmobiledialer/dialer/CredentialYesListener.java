package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * The "yes" choice of the empty-credential dialog 13: opens Options with request code 1; the
 * result comes back to gui's onActivityResult.
 */
final class CredentialYesListener implements DialogInterface.OnClickListener {

    final ITelMobileDialerGUI gui;
    
    CredentialYesListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
		Intent i = new Intent(gui, Options.class);
		gui.startActivityForResult(i, 1);
	}

}
