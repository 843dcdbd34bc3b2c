package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

/**
 * A long press on the 0 key plays its tone and puts "+" in place of the digit.
 */
final class ZeroLongClickListener implements View.OnLongClickListener {

    final ITelMobileDialerGUI gui;

    ZeroLongClickListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final boolean onLongClick(View v) {
        gui.playTone(0);
        gui.clearAllIfSelected();
        gui.insertDigit("+");
        return true;
    }

}
