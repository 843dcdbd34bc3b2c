package com.elvalio.itelmobiledialer.ims;

import android.os.Handler;
import android.os.Looper;

/**
 * Shows a friend's newly downloaded picture on the IM tab's people page, if it is open.
 */
public final class PeopleImageRefresher {
    static PeopleAdapter adapter;

    public static void refreshImage(String number) {
        refreshAdapter(adapter, number);
    }

    static void refreshAdapter(final PeopleAdapter current, final String number) {
        if (current != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    current.refreshImage(number);
                }
            });
        }
    }
}
