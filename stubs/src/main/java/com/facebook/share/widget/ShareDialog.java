/* Stand-in for the Facebook Android SDK (sign-in and share service, not rebuilt here): just the members the app calls, under the names its callers use. No Facebook app or account exists on this machine. */
package com.facebook.share.widget;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.share.Sharer;

/** The share dialog. Without the Facebook app it can show nothing. */
public final class ShareDialog {
    public ShareDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager manager, FacebookCallback<Sharer.Result> callback) {
    }

    public static boolean canShow(Class<?> contentType) {
        return false;
    }

    public void show(Object content) {
    }
}
