package com.elvalio.itelmobiledialer.invite;

import com.facebook.FacebookException;
import com.facebook.o;

final class ShareCallback implements o {
    final FacebookSharingActivity activity;

    ShareCallback(FacebookSharingActivity facebookSharingActivity) {
        this.activity = facebookSharingActivity;
    }

    @Override
    public final void a(Object obj) {
        // A non-null result is reported as posted; null is reported as cancelled, the same as
        // onCancel.
        if (((com.facebook.share.b) obj).a() != null) {
            this.activity.showToast("Post Successful.");
        } else {
            this.activity.showToast("Post Cancelled.");
        }
        this.activity.finish();
    }

    @Override
    public final void onCancel() {
        this.activity.showToast("Post Cancelled.");
        this.activity.finish();
    }

    @Override
    public final void a(FacebookException facebookException) {
        // The toast reads "Post Error: " followed by the exception message.
        this.activity.showToast("Post Error: " + facebookException.getMessage());
        this.activity.finish();
    }
}
