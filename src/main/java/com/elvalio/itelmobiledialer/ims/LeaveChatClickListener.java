/*
 * Handles the leave-chat option. It hides the options panel, sends a local "removegroupmember"
 * broadcast that names the current group and the user's own stored username, then finishes the
 * conversation screen.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

/**
 * Leaving a group removes the user himself from it and closes the conversation.
 */
final class LeaveChatClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    LeaveChatClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.optionsLayout.setVisibility(View.GONE);
        // The user's own id is the "username" entry in the "MobileDialer" preferences.
        String own = activity.getSharedPreferences("MobileDialer", 0).getString("username", "");
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        // Array order is the group id first, then the member to remove.
        intent.putExtra("removegroupmember", new String[] { SendMessageActivity.groupId, own });
        LocalBroadcastManager.getInstance(activity).sendBroadcast(intent);
        activity.finish();
    }
}
