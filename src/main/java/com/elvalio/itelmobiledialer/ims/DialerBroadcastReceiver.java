package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

/**
 * Events of the service on "com.elvalio.itelmobiledialer.messageintent" for the open conversation:
 * "groupcreated" = {groupId, name} once the group asked for with "creategroup" exists,
 * "groupupdated" = groupId after members or name changed, "newmessage" = number or group id of a
 * stored message, "image_updated" = number of a new profile picture, "changestatus" = true.
 */
final class DialerBroadcastReceiver extends BroadcastReceiver {
    final SendMessageActivity activity;

    DialerBroadcastReceiver(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ContactDirectory contacts = ContactDirectory.getInstance(context);
        if (intent.hasExtra("groupcreated") && SendMessageActivity.isGroup && SendMessageActivity.groupId == null) {
            String[] group = intent.getStringArrayExtra("groupcreated");
            SendMessageActivity.groupId = group[0];
            activity.groupName = group[1];
            activity.messageInput.setEnabled(true);
            activity.messageInput.setHint("");
            SendMessageActivity.showSendingLayout(activity);
            activity.getSupportLoaderManager().restartLoader(0, null, activity);
        }
        String updated = intent.getStringExtra("groupupdated");
        if (updated != null && updated.equals(SendMessageActivity.groupId)) {
            activity.participantNumbers = contacts.getGroupMembers(updated);
            activity.updateParticipants();
            activity.groupName = contacts.getGroupName(updated);
            activity.nameView.setText(activity.groupName);
        }
        String from = intent.getStringExtra("newmessage");
        if (from != null && SendMessageActivity.isActive) {
            if (from.equals(SendMessageActivity.groupId)) {
                contacts.markGroupConversationRead(from);
            } else if (SendMessageActivity.groupId == null && contacts.normalizeNumber(from).equals(SendMessageActivity.peerNumber)) {
                contacts.markConversationRead(from);
            }
        }
        String imageOf = intent.getStringExtra("image_updated");
        if (imageOf != null) {
            activity.pendingIds.add(imageOf);
            activity.messageAdapter.notifyDataSetChanged();
        }
        if (intent.getBooleanExtra("changestatus", false) && !SendMessageActivity.isGroup) {
            int presence = contacts.getPresence(SendMessageActivity.peerNumber);
            activity.statusIcon.setVisibility(View.VISIBLE);
            activity.statusIcon.setImageResource(presence == 1 ? android.R.drawable.presence_online
                    : presence == 2 ? android.R.drawable.presence_busy
                    : presence == 3 ? android.R.drawable.presence_away : android.R.drawable.presence_offline);
            activity.setOnlineState(SIPProvider.registered);
        }
    }
}
