package com.elvalio.itelmobiledialer.dialer;

import android.app.Dialog;
import android.view.View;

/**
 * Call options dialog button: places a free call to the number, then closes the dialog.
 */
final class FreeCallListener implements View.OnClickListener {

    final ITelMobileDialerGUI gui;
    final String number;
    final Dialog dialog;

    FreeCallListener(final ITelMobileDialerGUI gui, final String number, final Dialog dialog) {
        this.gui = gui;
        this.number = number;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ITelMobileDialerGUI.placeCallAndClear(gui, number, 0);
        dialog.dismiss();
    }

}
