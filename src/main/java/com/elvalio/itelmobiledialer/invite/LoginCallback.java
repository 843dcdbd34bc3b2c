/*
 * Resumes the action that FacebookSharingActivity stored before starting a login. On success it
 * records the new token and runs the link share or invite that matches pendingAction; on cancel or
 * error it shows a toast and closes the activity.
 */
package com.elvalio.itelmobiledialer.invite;

import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginResult;

final class LoginCallback implements FacebookCallback<LoginResult> {
    final FacebookSharingActivity activity;

    LoginCallback(FacebookSharingActivity facebookSharingActivity) {
        this.activity = facebookSharingActivity;
    }

    @Override
    public final void onSuccess(LoginResult loginResult) {
        FacebookSharingActivity.accessToken = loginResult.getAccessToken();
        if (FacebookSharingActivity.pendingAction == 1) {
            // shareLink closes the activity once the share has an outcome.
            this.activity.shareLink();
        } else if (FacebookSharingActivity.pendingAction == 2) {
            // Unlike the share branch, this goes back through sendInvite's token check before the
            // invite dialog, and sendInvite finishes the activity itself.
            FacebookSharingActivity.sendInvite(this.activity);
        } else {
            // A login with no pending action closes the activity, as cancel and error do.
            this.activity.finish();
        }
    }

    @Override
    public final void onCancel() {
        this.activity.showToast("Cancelled.");
        this.activity.finish();
    }

    @Override
    public final void onError(FacebookException facebookException) {
        this.activity.showToast("Login Error: " + facebookException.getMessage());
        this.activity.finish();
    }
}
