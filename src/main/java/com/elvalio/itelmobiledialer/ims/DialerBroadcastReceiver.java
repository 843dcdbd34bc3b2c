/*
 * Keeps the open conversation in step with service broadcasts by reading and writing
 * SendMessageActivity's static isGroup, groupId, peerNumber and isActive, along with the
 * activity's own fields. A newmessage id is handled in a fixed order: first it may adopt a newly
 * created group, then it either refreshes the group or marks the one-to-one conversation read. The
 * picture and status extras are checked separately, so one intent can carry several of them.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;

import java.util.Arrays;

/**
 * Events of the service on "com.elvalio.itelmobiledialer.messageintent" for the open conversation:
 * "newmessage" = the number or group id whose messages or group changed (a group asked for with
 * "creategroup" arrives this way too), "image_updated" = number of a new profile picture,
 * "changestatus" = true when presence or registration changed.
 */
final class DialerBroadcastReceiver extends BroadcastReceiver {
    final SendMessageActivity activity;

    DialerBroadcastReceiver(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        ContactDirectory contacts = ContactDirectory.getInstance(activity);
        String from = intent.getStringExtra("newmessage");
        // A group screen that has no id yet is waiting for the group it asked to create. The first
        // group whose members include every participant becomes this screen's group; adopting it
        // enables the input and restarts loader 0 to load that group's messages.
        if (from != null && SendMessageActivity.isGroup && SendMessageActivity.groupId == null && activity.participantNumbers != null
                && Arrays.asList(contacts.getGroupMembers(from)).containsAll(Arrays.asList(activity.participantNumbers))) {
            SendMessageActivity.groupId = from;
            activity.messageInput.setEnabled(true);
            activity.messageInput.setHint("");
            SendMessageActivity.showSendingLayout(activity);
            activity.getSupportLoaderManager().restartLoader(0, null, activity);
        }
        // This also runs right after adoption, because groupId now equals from, so a new group's
        // members and name appear at once.
        if (from != null && from.equals(SendMessageActivity.groupId)) {
            activity.participantNumbers = contacts.getGroupMembers(from);
            activity.updateParticipants();
            activity.groupName = contacts.getGroupName(from);
            activity.nameView.setText(activity.groupName);
            if (SendMessageActivity.isActive) {
                contacts.markGroupConversationRead(from);
            }
        } else if (from != null && SendMessageActivity.isActive && SendMessageActivity.groupId == null
                && contacts.normalizeNumber(from).equals(SendMessageActivity.peerNumber)) {
            contacts.markConversationRead(from);
        }
        String imageOf = intent.getStringExtra("image_updated");
        if (imageOf != null) {
            activity.pendingIds.add(imageOf);
            activity.messageAdapter.notifyDataSetChanged();
        }
        // Only one-to-one screens show presence. Value 1 maps to online, 2 to busy, 3 to away, and
        // any other value to offline.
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
