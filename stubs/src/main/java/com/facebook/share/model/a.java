/* Stand-in for the Facebook Android SDK (sign-in and share service, not rebuilt here): just the members the app calls, under the names its callers use. No Facebook app or account exists on this machine. */
package com.facebook.share.model;

/** Builder of AppInviteContent: a(link), b(preview image), a() builds. */
public final class a {
    private String applinkUrl;
    private String previewImageUrl;

    public a a(String url) {
        applinkUrl = url;
        return this;
    }

    public a b(String url) {
        previewImageUrl = url;
        return this;
    }

    public AppInviteContent a() {
        return new AppInviteContent(applinkUrl, previewImageUrl);
    }
}
