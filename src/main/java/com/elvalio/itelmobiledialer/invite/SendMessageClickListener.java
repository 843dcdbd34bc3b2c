/*
 * Each click sends the app description and store link through the messaging app, or opens its
 * store page when the app is missing.
 */
package com.elvalio.itelmobiledialer.invite;

import android.view.View;

final class SendMessageClickListener implements View.OnClickListener {
    final FacebookSharingActivity activity;

    SendMessageClickListener(FacebookSharingActivity facebookSharingActivity) {
        this.activity = facebookSharingActivity;
    }

    @Override
    public final void onClick(View view) {
        FacebookSharingActivity.sendPrivateMessage(this.activity);
    }
}
