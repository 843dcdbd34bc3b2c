/* Stand-in for the Facebook Android SDK (sign-in and share service, not rebuilt here): just the members the app calls, under the names its callers use. No Facebook app or account exists on this machine. */
package com.facebook.share.model;

import android.net.Uri;

public final class ShareLinkContent {
    final String title;
    final String description;
    final Uri contentUrl;
    final Uri imageUrl;

    ShareLinkContent(String title, String description, Uri contentUrl, Uri imageUrl) {
        this.title = title;
        this.description = description;
        this.contentUrl = contentUrl;
        this.imageUrl = imageUrl;
    }

    public static final class Builder {
        private String title;
        private String description;
        private Uri contentUrl;
        private Uri imageUrl;

        public Builder setContentTitle(String value) {
            title = value;
            return this;
        }

        public Builder setContentDescription(String value) {
            description = value;
            return this;
        }

        public Builder setContentUrl(Uri value) {
            contentUrl = value;
            return this;
        }

        public Builder setImageUrl(Uri value) {
            imageUrl = value;
            return this;
        }

        public ShareLinkContent build() {
            return new ShareLinkContent(title, description, contentUrl, imageUrl);
        }
    }
}
