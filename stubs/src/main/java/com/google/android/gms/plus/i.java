/* Stand-in for the Google+ share builder of Google Play services (a share service that is shut down, not rebuilt here): just the members the app calls. It builds a plain share intent. */
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class i {
    private final Intent intent = new Intent(Intent.ACTION_SEND);

    public i(Activity activity) {
    }

    /** The MIME type. */
    public i a(String type) {
        intent.setType(type);
        return this;
    }

    /** The text. */
    public i a(CharSequence text) {
        intent.putExtra(Intent.EXTRA_TEXT, text);
        return this;
    }

    /** The link shared with the text. */
    public i a(Uri url) {
        intent.putExtra("com.google.android.apps.plus.CONTENT_URL", url);
        return this;
    }

    public Intent a() {
        return intent;
    }
}
