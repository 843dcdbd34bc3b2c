/*
 * Plain stand-in for Google Play services' GoogleCloudMessaging (a device messaging service that
 * can't be had here): it has no server to register with, so register() always fails with an
 * IOException, which GcmRegisterTask treats as "no registration id".
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

public class GoogleCloudMessaging {
    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    public String register(String... senderIds) throws IOException {
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }
}
