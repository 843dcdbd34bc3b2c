/* Stand-in for the Facebook Android SDK (sign-in and share service, not rebuilt here): just the members the app calls, under the names its callers use. No Facebook app or account exists on this machine. */
package com.facebook;

import android.content.Context;

/** SDK initialisation: nothing to set up in the stand-in. */
public final class FacebookSdk {
    public static void sdkInitialize(Context context) {
    }
}
