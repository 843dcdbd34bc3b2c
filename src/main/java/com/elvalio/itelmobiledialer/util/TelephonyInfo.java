/*
 * Reads the numbers of the active SIM cards through one process-wide instance built on the
 * application context. On API 22 and up it asks the active subscription list first. It falls back
 * to the line-1 number only when that list yields nothing.
 */
package com.elvalio.itelmobiledialer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the phone numbers of the device's SIM cards.
 */
public class TelephonyInfo {
    private static TelephonyInfo instance;
    private final Context context;

    private TelephonyInfo(Context context) {
        // Holding the application context keeps the single instance from holding an activity; a
        // context passed on later calls is ignored.
        this.context = context.getApplicationContext();
    }

    public static synchronized TelephonyInfo getInstance(Context context) {
        if (instance == null)
            instance = new TelephonyInfo(context);
        return instance;
    }

    /** One entry per SIM that knows its own number; empty when none does or it may not be read. */
    @SuppressLint({ "MissingPermission", "HardwareIds" })
    public ArrayList<String> getSimNumbers() {
        ArrayList<String> numbers = new ArrayList<String>();
        // A SecurityException at any point returns the numbers gathered up to that point.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                List<SubscriptionInfo> subscriptions = SubscriptionManager.from(context).getActiveSubscriptionInfoList();
                if (subscriptions != null) {
                    for (SubscriptionInfo info : subscriptions) {
                        // Null or empty numbers are skipped, so a SIM that does not know its
                        // number adds nothing.
                        if (info.getNumber() != null && info.getNumber().length() > 0)
                            numbers.add(info.getNumber());
                    }
                }
            }
            // Below API 22 this is the only path.
            if (numbers.isEmpty()) {
                String line1 = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
                if (line1 != null && line1.length() > 0)
                    numbers.add(line1);
            }
        } catch (SecurityException e) {
            // READ_PHONE_STATE not granted: no numbers.
        }
        return numbers;
    }
}
