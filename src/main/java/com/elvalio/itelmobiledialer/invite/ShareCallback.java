/*
 * Reports the outcome of the link-share dialog that shareLink shows. It posts a toast for posted,
 * cancelled or failed, and finishes the activity in every case, which closes the flow that
 * shareLink left open.
 */
package com.elvalio.itelmobiledialer.invite;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;

final class ShareCallback implements FacebookCallback<Sharer.Result> {
    final FacebookSharingActivity activity;

    ShareCallback(FacebookSharingActivity facebookSharingActivity) {
        this.activity = facebookSharingActivity;
    }

    @Override
    public final void onSuccess(Sharer.Result result) {
        // A result with a post id is reported as posted; one without is reported as cancelled, the
        // same as onCancel.
        if (result.getPostId() != null) {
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
    public final void onError(FacebookException facebookException) {
        // The SDK's exception message is shown to the user unchanged after the prefix.
        this.activity.showToast("Post Error: " + facebookException.getMessage());
        this.activity.finish();
    }
}
