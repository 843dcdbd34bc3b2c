/* Stand-in for the Facebook Android SDK (sign-in and share service, not rebuilt here): just the members the app calls, under the names its callers use. No Facebook app or account exists on this machine. */
package com.facebook.login;

import android.app.Activity;

import com.facebook.CallbackManager;
import com.facebook.FacebookException;

import java.util.List;

/** The sign-in manager. Sign-in cannot happen here: it reports the error to the registered callback. */
public final class o {
    private static final o INSTANCE = new o();
    private com.facebook.o callback;

    public static o a() {
        return INSTANCE;
    }

    public void a(CallbackManager manager, com.facebook.o callback) {
        this.callback = callback;
    }

    public void a(Activity activity, List<String> permissions) {
        if (callback != null) {
            callback.a(new FacebookException("Facebook sign-in is not available"));
        }
    }
}
