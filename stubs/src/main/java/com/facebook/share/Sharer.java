/* Stand-in for the Facebook Android SDK (sign-in and share service, not rebuilt here): just the members the app calls, under the names its callers use. No Facebook app or account exists on this machine. */
package com.facebook.share;

/** A sharer; the app uses only the result of a share. */
public interface Sharer {
    /** The result of a share: the id of the post. */
    final class Result {
        private final String postId;

        Result(String postId) {
            this.postId = postId;
        }

        public String getPostId() {
            return postId;
        }
    }
}
