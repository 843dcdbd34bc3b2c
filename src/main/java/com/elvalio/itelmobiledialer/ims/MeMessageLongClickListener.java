/*
 * Long-press handler for a sent bubble. It measures the bubble on screen and opens the activity's
 * shared popup window next to the bubble's right edge. It then records the message text, date and
 * current conversation in SendMessageActivity's static selection fields, where the popup's actions
 * can read them.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.Gravity;
import android.view.View;

final class MeMessageLongClickListener implements View.OnLongClickListener {
    final MessageViewHolder holder;
    final String messageText;
    final Long messageDate;
    final MessageCursorAdapter adapter;

    MeMessageLongClickListener(MessageCursorAdapter adapter, MessageViewHolder holder, String messageText, Long messageDate) {
        this.adapter = adapter;
        this.holder = holder;
        this.messageText = messageText;
        this.messageDate = messageDate;
    }

    @Override
    public boolean onLongClick(View view) {
        adapter.activity.meMessageRect = SendMessageActivity.getViewBounds(holder.meLayout);
        // A bubble whose top lies above minPopupTop, such as one partly scrolled out of view,
        // still gets its popup at minPopupTop; the stored rect is changed in place.
        if (adapter.activity.meMessageRect.top < adapter.activity.minPopupTop) {
            adapter.activity.meMessageRect.top = adapter.activity.minPopupTop;
        }
        adapter.activity.popupWindow.showAtLocation(holder.meMessageText, Gravity.NO_GRAVITY, adapter.activity.meMessageRect.right + adapter.activity.offsetX, adapter.activity.meMessageRect.top + adapter.activity.offsetY);
        SendMessageActivity.selectedMessageText = messageText;
        SendMessageActivity.selectedConversation = SendMessageActivity.currentConversation;
        SendMessageActivity.selectedMessageDate = messageDate;
        // Returning false leaves the long click unconsumed.
        return false;
    }
}
