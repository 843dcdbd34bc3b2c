package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;
import android.content.Intent;

/**
 * Opens Options with request code 1; the result comes back to gui's onActivityResult.
 */
final class OptionsMenuListener implements DialogInterface.OnClickListener {

    final ITelMobileDialerGUI gui;
    
    OptionsMenuListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
		Intent i = new Intent(gui, Options.class);
		gui.startActivityForResult(i, 1);
	}

}
