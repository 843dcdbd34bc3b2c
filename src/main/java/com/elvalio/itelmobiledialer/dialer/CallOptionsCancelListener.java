package com.elvalio.itelmobiledialer.dialer;

import android.app.Dialog;
import android.view.View;

/**
 * The cancel button of the call options dialog: closes it without calling.
 */
final class CallOptionsCancelListener implements View.OnClickListener {

    final ITelMobileDialerGUI gui;
    final Dialog dialog;

    CallOptionsCancelListener(final ITelMobileDialerGUI gui, final Dialog dialog) {
        this.gui = gui;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        dialog.dismiss();
    }

}
