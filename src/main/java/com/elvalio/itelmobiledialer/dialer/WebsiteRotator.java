package com.elvalio.itelmobiledialer.dialer;

import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.List;

/**
 * Shows the operator's websites one after another in the website view, each for five seconds.
 */
final class WebsiteRotator implements Runnable {

    final ITelMobileDialerGUI gui;
    int index;

    WebsiteRotator(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void run() {
        List<String> websites = SIPProvider.getStunInfo().operatorWebsite;
        if (websites.size() > 1 && gui.websiteView != null && !gui.isDestroyed()) {
            gui.websiteView.setText(websites.get(index++ % websites.size()));
            gui.mainHandler.removeCallbacks(this);
            gui.mainHandler.postDelayed(this, 5000);
        }
    }

}
