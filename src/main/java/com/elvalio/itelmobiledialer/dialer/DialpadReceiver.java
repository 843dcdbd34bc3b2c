package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elvalio.itelimdialer.R;

/**
 * Receives the service's replies on "com.elvalio.dialer.dialpad_intent_filter" for the dialpad:
 * the rate of the typed number, the balance text, the registration state, and the state of the
 * current call (its text in the status view, the call button disabled while a call is active).
 */
final class DialpadReceiver extends BroadcastReceiver {

    final ITelMobileDialerGUI gui;

    DialpadReceiver(final ITelMobileDialerGUI gui) {
        this.gui = gui;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        Bundle extras = intent.getExtras();
        if (extras == null)
            return;
        if (extras.containsKey("rate_duration")) {
            gui.showRate(extras.getString("rate_duration"));
        }
        if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_balance")) {
            gui.setBalance(extras.getString("com.elvalio.itelmobiledialer.message.update_balance"));
        }
        if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_registration_image")) {
            boolean registered = extras.getBoolean("com.elvalio.itelmobiledialer.message.update_registration_image");
            gui.setOnline(registered);
            gui.setStatus(gui.getString(registered ? R.string.registered : R.string.registering));
        }
        if (extras.containsKey("com.elvalio.itelmobiledialer.message.update_call_status")) {
            gui.setStatus(extras.getString("com.elvalio.itelmobiledialer.message.update_call_status"));
        }
        if (extras.containsKey("com.elvalio.itelmobiledialer.message.call_active")) {
            gui.setCallEnabled(!extras.getBoolean("com.elvalio.itelmobiledialer.message.call_active"));
        }
    }

}
