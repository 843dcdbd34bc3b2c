package com.elvalio.itelmobiledialer.dialer;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Asks the service for the rate of the number as it changes; the answer comes back to
 * DialpadReceiver. An empty number clears the shown rate and duration.
 */
final class NumberTextWatcher implements TextWatcher {

    final ITelMobileDialerGUI gui;

    NumberTextWatcher(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        if (s.length() == 0) {
            gui.rateView.setText("");
            gui.durationView.setText("");
        } else {
            gui.broadcastDialerEvent("get_rate_duration", s.toString());
        }
    }

    @Override
    public final void afterTextChanged(Editable s) {
    }

}
