/*
 * Handles a tap on an IMS friend row. It opens SendMessageActivity for the row's number, marks
 * that number's messages as read in ContactDirectory, and asks the root activity to refresh its
 * message badges.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;
import com.elvalio.itelmobiledialer.dialer.RootActivity;
import com.elvalio.itelmobiledialer.ims.SendMessageActivity;

final class ImsFriendClickListener implements View.OnClickListener {
    final ImsFriendsAdapter adapter;
    final String number;

    ImsFriendClickListener(ImsFriendsAdapter adapter, String number) {
        this.adapter = adapter;
        this.number = number;
    }

    @Override
    public final void onClick(View view) {
        Intent intent = new Intent(adapter.fragment.getActivity(),
                SendMessageActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // The receiving screen reads the number from the "number" extra. It is the number captured
        // when the row was last bound.
        intent.putExtra("number", number);
        adapter.fragment.startActivity(intent);
        ContactDirectory.getInstance(adapter.fragment.getActivity())
                .markAsRead(number);
        ((RootActivity) ((PhoneBookContainerActivity) adapter.fragment.getActivity())
                .getParent()).updateMessageBadges();
    }
}
