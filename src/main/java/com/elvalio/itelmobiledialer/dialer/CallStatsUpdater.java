/*
 * Runnable that writes a call's rate and duration into gui's two text views, each after its
 * localized label. Because it is a Runnable, it can be posted to the UI thread, where Android
 * requires view updates to happen.
 */
package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelimdialer.R;

final class CallStatsUpdater implements Runnable {

    final String rate;
    final String duration;
    final ITelMobileDialerGUI gui;
    
    CallStatsUpdater(ITelMobileDialerGUI gui, final String rate,
            final String duration)
    {
        this.gui = gui;
        this.rate = rate;
        this.duration = duration;
    }

    @Override
    public final void run() {
        gui.rateView.setText( gui.getString( R.string.rate ) + rate );
        gui.durationView.setText( gui.getString( R.string.duration ) + duration );
    }

}
