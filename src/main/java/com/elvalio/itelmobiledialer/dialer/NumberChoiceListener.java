package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Dialog 4 lists the picked contact's numbers; the chosen one goes on the dialpad, digits only.
 */
final class NumberChoiceListener implements DialogInterface.OnClickListener {

    final ITelMobileDialerGUI gui;

    NumberChoiceListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        gui.setNumber(gui.phoneNumbers.get(which).replaceAll("\\D", ""));
    }

}
