/*
 * Passes every intent it gets straight to DialerService.handleCommand, on the thread that delivers
 * it; the service registers it for the GUI command action in onCreate and unregisters it in
 * onDestroy.
 */
package com.elvalio.itelmobiledialer.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the GUI's commands on "com.elvalio.itelmobiledialer.dialerguiintent" to the service.
 */
final class GuiCommandReceiver extends BroadcastReceiver {
    final DialerService dialerService;

    GuiCommandReceiver(DialerService dialerService) {
        this.dialerService = dialerService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        dialerService.handleCommand(intent);
    }
}
