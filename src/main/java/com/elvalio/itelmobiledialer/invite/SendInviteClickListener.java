/*
 * Each click starts the invite flow; sendInvite decides between logging in first and showing the
 * invite dialog.
 */
package com.elvalio.itelmobiledialer.invite;

import android.view.View;

final class SendInviteClickListener implements View.OnClickListener {
    final FacebookSharingActivity activity;

    SendInviteClickListener(FacebookSharingActivity facebookSharingActivity) {
        this.activity = facebookSharingActivity;
    }

    @Override
    public final void onClick(View view) {
        FacebookSharingActivity.sendInvite(this.activity);
    }
}
