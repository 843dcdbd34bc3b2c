/*
 * Handles a tap on a history row. Outside selection mode it opens SendMessageActivity for the
 * tapped conversation, marks that conversation read in ContactDirectory, and asks the host
 * IMSFragmentActivity to refresh its unread count. In selection mode it only toggles the row's
 * check box, and ItemCheckChangeListener turns that into a change of the fragment's selection
 * list.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

import com.elvalio.itelmobiledialer.counters.ContactDirectory;

final class HistoryItemClickListener implements View.OnClickListener {
    final HistoryAdapter adapter;
    final long id;
    final String groupId;
    final String number;
    final ItemViewHolder holder;

    HistoryItemClickListener(HistoryAdapter historyAdapter, long messageId, String groupId, String number, ItemViewHolder itemViewHolder) {
        this.adapter = historyAdapter;
        this.id = messageId;
        this.groupId = groupId;
        this.number = number;
        this.holder = itemViewHolder;
    }

    @Override
    public final void onClick(View v) {
        if (!this.adapter.fragment.selectionMode) {
            Intent intent = new Intent(this.adapter.fragment.getActivity(), SendMessageActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
            intent.putExtra("_id", this.id);
            // Group chats pass the group id and its member numbers under "selectednumbers", the
            // key the new-group path in IMHistoryFragment.onActivityResult also uses. Single chats
            // pass only the number.
            if (this.groupId != null) {
                intent.putExtra("groupid", this.groupId);
                intent.putExtra("selectednumbers", ContactDirectory.getInstance(this.adapter.fragment.getActivity()).getGroupMembers(this.groupId));
            } else {
                intent.putExtra("number", this.number);
            }
            this.adapter.fragment.startActivity(intent);
            // Marking read happens after the activity start is requested. The cast that follows
            // requires the host activity to be an IMSFragmentActivity.
            if (this.groupId == null) {
                ContactDirectory.getInstance(this.adapter.fragment.getActivity()).markConversationRead(this.number);
            } else {
                ContactDirectory.getInstance(this.adapter.fragment.getActivity()).markGroupConversationRead(this.groupId);
            }
            ((IMSFragmentActivity) this.adapter.fragment.getActivity()).refreshUnreadCount();
            return;
        }
        this.holder.selectCheckBox.toggle();
    }
}
