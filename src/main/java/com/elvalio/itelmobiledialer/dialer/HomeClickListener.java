package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

/**
 * The dialpad's home button: shows the home grid of the parent activity.
 */
final class HomeClickListener implements View.OnClickListener {

    final ITelMobileDialerGUI gui;

    HomeClickListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onClick(View v) {
        gui.handleBack();
    }

}
