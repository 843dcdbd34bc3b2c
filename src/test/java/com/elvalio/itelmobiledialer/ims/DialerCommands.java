package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/** Records the commands the screens send to DialerService on its local action. */
final class DialerCommands extends BroadcastReceiver {
    final List<Intent> received = new ArrayList<Intent>();

    DialerCommands(Context context) {
        LocalBroadcastManager.getInstance(context).registerReceiver(this,
                new IntentFilter("com.elvalio.itelmobiledialer.dialerguiintent"));
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        received.add(intent);
    }

    /** The value of the last command with this key, or null. */
    Object last(String key) {
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        for (int i = received.size() - 1; i >= 0; i--) {
            if (received.get(i).hasExtra(key)) return received.get(i).getExtras().get(key);
        }
        return null;
    }
}
