/* Stand-in for the Facebook Android SDK (sign-in and share service, not rebuilt here): just the members the app calls, under the names its callers use. No Facebook app or account exists on this machine. */
package com.facebook.share.model;

import android.net.Uri;

/** Builder of ShareLinkContent: b(title), a(description), a(link), b(image), a() builds. */
public final class d {
    private String title;
    private String description;
    private Uri contentUrl;
    private Uri imageUrl;

    public d b(String value) {
        title = value;
        return this;
    }

    public d a(String value) {
        description = value;
        return this;
    }

    public d a(Uri value) {
        contentUrl = value;
        return this;
    }

    public d b(Uri value) {
        imageUrl = value;
        return this;
    }

    public ShareLinkContent a() {
        return new ShareLinkContent(title, description, contentUrl, imageUrl);
    }
}
