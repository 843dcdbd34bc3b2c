/* Stand-in for the Facebook Android SDK (sign-in and share service, not rebuilt here): just the members the app calls, under the names its callers use. No Facebook app or account exists on this machine. */
package com.facebook;

/** A sign-in token. Nobody is signed in here, so there is no current token. */
public final class AccessToken {
    /** The current token, or null when nobody is signed in. */
    public static AccessToken getCurrentAccessToken() {
        return null;
    }

    public boolean isExpired() {
        return true;
    }
}
