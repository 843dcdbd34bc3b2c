package com.elvalio.itelmobiledialer.ims;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the input while an attachment page is open brings up the keyboard; the pages are closed
 * once the keyboard reports back (SendMessageResultReceiver).
 */
final class MessageTouchListener implements View.OnTouchListener {
    final SendMessageActivity activity;

    MessageTouchListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && activity.optionsPager.getVisibility() == View.VISIBLE
                && !activity.waitingForResult) {
            activity.waitingForResult = true;
            activity.inputMethodManager.showSoftInput(activity.messageInput, 0,
                    new SendMessageResultReceiver(this, activity.handler));
        }
        return false;
    }
}
