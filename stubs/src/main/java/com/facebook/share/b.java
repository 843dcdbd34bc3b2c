/* Stand-in for the Facebook Android SDK (sign-in and share service, not rebuilt here): just the members the app calls, under the names its callers use. No Facebook app or account exists on this machine. */
package com.facebook.share;

/** The result of a share: the id of the post. */
public final class b {
    private final String postId;

    b(String postId) {
        this.postId = postId;
    }

    public String a() {
        return postId;
    }
}
