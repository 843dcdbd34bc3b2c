package com.elvalio.itelmobiledialer.dialer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * The service's answers to RootActivity: "splash_intent" leaves the splash (or exits with "exit");
 * the dialpad filter's registration and balance updates refresh the home grid.
 */
final class IntentReceiver extends BroadcastReceiver {
    final RootActivity activity;

    IntentReceiver(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        if ("splash_intent".equals(intent.getAction())) {
            if (intent.hasExtra("exit")) {
                activity.exitApp();
                return;
            }
            if (RootActivity.showSplash) {
                RootActivity.showSplash = false;
                activity.initHomeViews();
            }
        }
        activity.handler.post(activity.uiRefreshTask);
        // a lost registration may be a lost network: the connection check offers to connect
        if (!intent.getBooleanExtra("com.elvalio.itelmobiledialer.message.update_registration_image", true)) {
            activity.scheduleConnectionCheck();
        }
    }
}
