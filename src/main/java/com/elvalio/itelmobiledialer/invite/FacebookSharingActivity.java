/*
 * Offers three ways to spread the app through Facebook: sharing a link on the timeline, sending a
 * private message through the messaging app, and sending an app invite. onCreate builds the share
 * and invite content from string resources and wires each button to a static helper. Timeline
 * sharing and invites need a valid access token. Without one, the chosen action is stored in
 * pendingAction and a login starts, and LoginCallback resumes that action. Login and share results
 * come back through onActivityResult into the callback manager, and the activity finishes once an
 * outcome is known.
 */
package com.elvalio.itelmobiledialer.invite;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookSdk;
import com.facebook.internal.CallbackManagerImpl;
import com.facebook.login.LoginManager;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.AppInviteDialog;
import com.facebook.share.widget.ShareDialog;
import com.elvalio.itelimdialer.R;

import java.util.Arrays;

public class FacebookSharingActivity extends Activity {
    /**
     * Set by LoginCallback after a successful login; the token checks here read
     * AccessToken.getCurrentAccessToken() instead.
     */
    static AccessToken accessToken = null;
    // Action to resume after login: 1 = share link, 2 = send invite
    static int pendingAction = 0;
    /**
     * Built once in onCreate from the redirect link and preview image; sendInvite shows it in the
     * invite dialog.
     */
    AppInviteContent appInviteContent;
    /**
     * Receives the results that onActivityResult forwards and routes each one to the share or
     * login callback registered on it.
     */
    private CallbackManager callbackManager;
    private ShareDialog shareDialog;
    private ShareLinkContent shareLinkContent;
    private TextView shareTimelineButton;
    private TextView sendInviteButton;
    private TextView sendMessageButton;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // The no-title feature has to be requested before setContentView, which is why this call
        // comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_facebook);
        // Initialised before the callback manager, share dialog and login manager below are
        // created, since those come from the same SDK.
        FacebookSdk.sdkInitialize(getApplicationContext());
        this.callbackManager = new CallbackManagerImpl();
        this.shareDialog = new ShareDialog(this);
        // The share and login callbacks share one callback manager, so the single forward in
        // onActivityResult serves whichever flow produced the result.
        this.shareDialog.registerCallback(this.callbackManager, new ShareCallback(this));
        LoginManager.getInstance().registerCallback(this.callbackManager, new LoginCallback(this));
        this.shareTimelineButton = (TextView) findViewById(R.id.share_on_timeline_button);
        this.sendMessageButton = (TextView) findViewById(R.id.send_private_message_button);
        this.sendInviteButton = (TextView) findViewById(R.id.send_invite_notification_button);
        // The redirect URL from resources is also the content URL of the shared link, so both
        // point to the same page.
        this.appInviteContent = new AppInviteContent.Builder().setApplinkUrl(getString(R.string.facebook_redirect_url)).setPreviewImageUrl(getString(R.string.facebook_image_url)).build();
        this.shareLinkContent = new ShareLinkContent.Builder().setContentTitle(getString(R.string.app_name)).setContentDescription(getString(R.string.facebook_description)).setContentUrl(Uri.parse(getString(R.string.facebook_redirect_url))).setImageUrl(Uri.parse(getString(R.string.facebook_image_url))).build();
        this.shareTimelineButton.setOnClickListener(new ShareTimelineClickListener(this));
        this.sendMessageButton.setOnClickListener(new SendMessageClickListener(this));
        this.sendInviteButton.setOnClickListener(new SendInviteClickListener(this));
    }

    final void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The activity stays while the dialog shows, for ShareCallback to report the result and close it.
     */
    final void shareLink() {
        // canShow tells whether the share dialog can present this content type here; if it cannot,
        // the user is told and the activity closes.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            this.shareDialog.show(this.shareLinkContent);
        } else {
            showToast("ShareDialog loading failed.");
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Login and share results come back as activity results, so the callbacks fire only
        // through this forward.
        this.callbackManager.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Reports a package as installed when getPackageInfo succeeds and as missing when it throws
     * NameNotFoundException.
     */
    final boolean isAppInstalled(String packageName) {
        PackageManager packageManager = getApplicationContext().getPackageManager();
        try {
            packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException unused) {
            return false;
        }
    }

    final void openLink(String url) {
        // startActivity throws ActivityNotFoundException when no app can open the URL;
        // sendPrivateMessage catches this to fall back to the web store page.
        startActivity(new Intent("android.intent.action.VIEW", Uri.parse(url)));
    }

    static void shareOnTimeline(FacebookSharingActivity activity) {
        // With no token, or an expired one, the action is remembered and login starts;
        // LoginCallback resumes it.
        if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
            pendingAction = 1;
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(new String[]{"public_profile", "user_friends", "email"}));
        } else {
            activity.shareLink();
        }
    }

    /**
     * Sends the app description plus store link as plain text straight to the messaging app when
     * it is installed. Otherwise it opens that app's store page, trying the market scheme first
     * and the web store if nothing handles it. The activity finishes in either case.
     */
    static void sendPrivateMessage(FacebookSharingActivity activity) {
        if (activity.isAppInstalled("com.facebook.orca")) {
            Intent intent = new Intent("android.intent.action.SEND");
            intent.setType("text/plain");
            intent.setPackage("com.facebook.orca");
            intent.putExtra("android.intent.extra.TEXT", activity.getString(R.string.facebook_description) + "\n\n" + activity.getString(R.string.play_store_url));
            // If the target activity is already running in the task, clear-top with single-top
            // reuses it instead of stacking a new copy.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        } else {
            try {
                activity.openLink("market://details?id=com.facebook.orca");
            } catch (ActivityNotFoundException unused) {
                activity.openLink("http://play.google.com/store/apps/details?id=com.facebook.orca");
            }
        }
        activity.finish();
    }

    /**
     * Uses the same token check as shareOnTimeline, but stores pending action 2; the early return
     * keeps the activity open until LoginCallback calls this method again.
     */
    static void sendInvite(FacebookSharingActivity activity) {
        if (AccessToken.getCurrentAccessToken() == null || AccessToken.getCurrentAccessToken().isExpired()) {
            pendingAction = 2;
            LoginManager.getInstance().logInWithReadPermissions(activity, Arrays.asList(new String[]{"public_profile", "user_friends", "email"}));
            return;
        }
        if (AppInviteDialog.canShow()) {
            AppInviteDialog.show(activity, activity.appInviteContent);
        } else {
            activity.showToast("Invitation cannot be sent.");
        }
        // Finishes whether or not the invite dialog could be shown.
        activity.finish();
    }
}
