/* Stand-in for the LinkedIn Mobile SDK (sign-in and share service, not rebuilt here): just the members the app calls. No LinkedIn app or account exists on this machine. */
package com.linkedin.platform;

import android.app.Activity;
import android.content.Context;

import com.linkedin.platform.errors.LIApiError;
import com.linkedin.platform.listeners.ApiListener;

/** Calls of the LinkedIn web API. There is no session here, so each request reports an error. */
public class APIHelper {
    private static final APIHelper INSTANCE = new APIHelper();

    public static APIHelper getInstance(Context context) {
        return INSTANCE;
    }

    public void postRequest(Activity activity, String url, String body, ApiListener listener) {
        listener.onApiError(new LIApiError("LinkedIn is not available: " + url));
    }
}
