package com.elvalio.itelmobiledialer.dialer;

import android.app.Dialog;
import android.view.View;

/**
 * Call options dialog button: places a paid call to the number, then closes the dialog.
 */
final class PaidCallListener implements View.OnClickListener {

    final ITelMobileDialerGUI gui;
    final String number;
    final Dialog dialog;

    PaidCallListener(final ITelMobileDialerGUI gui, final String number, final Dialog dialog) {
        this.gui = gui;
        this.number = number;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ITelMobileDialerGUI.placeCallAndClear(gui, number, 2);
        dialog.dismiss();
    }

}
