/*
 * Each click starts timeline sharing, which shares the link at once with a valid token, or logs in
 * first and lets LoginCallback resume.
 */
package com.elvalio.itelmobiledialer.invite;

import android.view.View;

final class ShareTimelineClickListener implements View.OnClickListener {
    final FacebookSharingActivity activity;

    ShareTimelineClickListener(FacebookSharingActivity facebookSharingActivity) {
        this.activity = facebookSharingActivity;
    }

    @Override
    public final void onClick(View view) {
        FacebookSharingActivity.shareOnTimeline(this.activity);
    }
}
