package com.elvalio.itelmobiledialer.dialer;

import android.content.DialogInterface;

/**
 * Cancelling an operator code dialog leaves the app: the dialpad's dialog 3 exits the app, the
 * splash screen's dialog 100 closes the splash screen.
 */
final class OperatorCodeCancelListener implements DialogInterface.OnCancelListener {

    final ITelMobileDialerGUI gui;
    final SplashScreen splashScreen;

    OperatorCodeCancelListener(final ITelMobileDialerGUI gui) {
        this.gui = gui;
        this.splashScreen = null;
    }

    OperatorCodeCancelListener(final SplashScreen splashScreen) {
        this.gui = null;
        this.splashScreen = splashScreen;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (gui != null)
            gui.exitApp();
        else
            splashScreen.finish();
    }

}
