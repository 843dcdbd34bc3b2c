/*
 * Long-press popup for a message, built in code as a vertical list of two text items. Both items
 * share one click handler. Copy puts SendMessageActivity.selectedMessageText on the clipboard;
 * forward copies it into sharedText and sets pendingPeopleSelection. Either way the popup then
 * dismisses itself. selectedMessageText must be set before the popup is shown.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.elvalio.itelimdialer.R;

/**
 * Long-press menu of a message: copy its text, or forward it. Forward keeps the text in
 * SendMessageActivity.sharedText and, once the popup is dismissed, the activity asks for the buddy
 * to send it to.
 */
final class OptionsPopup extends PopupWindow implements View.OnClickListener {
    final SendMessageActivity activity;
    final TextView copyView;
    final TextView forwardView;

    OptionsPopup(SendMessageActivity activity) {
        super(activity);
        this.activity = activity;
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(activity.getResources().getColor(R.color.white));
        copyView = addItem(layout, R.string.copy_message);
        forwardView = addItem(layout, R.string.forward_message);
        setContentView(layout);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // PopupWindow closes on outside touches only when it has a background, so a transparent
        // one is set.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
        // Focusable lets the popup receive the back key, which dismisses it.
        setFocusable(true);
    }

    private TextView addItem(LinearLayout layout, int text) {
        TextView item = new TextView(activity);
        int padding = activity.getResources().getDimensionPixelSize(R.dimen.ims_popup_padding);
        item.setPadding(padding, padding, padding, padding);
        item.setText(text);
        item.setTextColor(Color.BLACK);
        item.setOnClickListener(this);
        layout.addView(item);
        return item;
    }

    @Override
    public final void onClick(View view) {
        // Any view other than copyView counts as forward; only the two items carry this listener.
        if (view == copyView) {
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            // "message" is only the clip's label; the text is copied as plain text.
            clipboard.setPrimaryClip(ClipData.newPlainText("message", SendMessageActivity.selectedMessageText));
        } else {
            SendMessageActivity.sharedText = SendMessageActivity.selectedMessageText;
            SendMessageActivity.pendingPeopleSelection = true;
        }
        dismiss();
    }
}
