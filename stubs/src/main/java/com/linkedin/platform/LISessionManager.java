/* Stand-in for the LinkedIn Mobile SDK (sign-in and share service, not rebuilt here): just the members the app calls. No LinkedIn app or account exists on this machine. */
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;

import com.linkedin.platform.errors.LIAuthError;
import com.linkedin.platform.listeners.AuthListener;

/** The sign-in session. Sign-in cannot happen here: it reports the error to the listener. */
public class LISessionManager {
    private static final LISessionManager INSTANCE = new LISessionManager();

    public static LISessionManager getInstance(Context context) {
        return INSTANCE;
    }

    public void init(Activity activity, String scope, AuthListener listener, boolean showGoToAppStoreDialog) {
        listener.onAuthError(new LIAuthError("LinkedIn sign-in is not available"));
    }
}
