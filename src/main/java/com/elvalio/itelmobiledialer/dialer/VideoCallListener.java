package com.elvalio.itelmobiledialer.dialer;

import android.app.Dialog;
import android.view.View;

/**
 * Call options dialog button: places a video call to the number, then closes the dialog.
 */
final class VideoCallListener implements View.OnClickListener {

    final ITelMobileDialerGUI gui;
    final String number;
    final Dialog dialog;

    VideoCallListener(final ITelMobileDialerGUI gui, final String number, final Dialog dialog) {
        this.gui = gui;
        this.number = number;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        ITelMobileDialerGUI.placeCallAndClear(gui, number, 1);
        dialog.dismiss();
    }

}
