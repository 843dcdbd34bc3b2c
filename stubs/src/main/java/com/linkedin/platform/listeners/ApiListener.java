/* Stand-in for the LinkedIn Mobile SDK (sign-in and share service, not rebuilt here): just the members the app calls. No LinkedIn app or account exists on this machine. */
package com.linkedin.platform.listeners;

import com.linkedin.platform.errors.LIApiError;

public interface ApiListener {
    void onApiSuccess(ApiResponse response);

    void onApiError(LIApiError error);
}
