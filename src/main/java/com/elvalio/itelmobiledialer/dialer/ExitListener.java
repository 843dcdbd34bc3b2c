/*
 * Dialog button handler that ends the whole app through the GUI's exitApp, whatever button index
 * arrives.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * "Exit" in the no-network dialog 12.
 */
final class ExitListener implements DialogInterface.OnClickListener {

    final ITelMobileDialerGUI gui;

    ExitListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        gui.exitApp();
    }

}
