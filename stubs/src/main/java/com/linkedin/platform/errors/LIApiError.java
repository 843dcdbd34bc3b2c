/* Stand-in for the LinkedIn Mobile SDK (sign-in and share service, not rebuilt here): just the members the app calls. No LinkedIn app or account exists on this machine. */
package com.linkedin.platform.errors;

public class LIApiError extends Exception {
    public LIApiError(String message) {
        super(message);
    }
}
