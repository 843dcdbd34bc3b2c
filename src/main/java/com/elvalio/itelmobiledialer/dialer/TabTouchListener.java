package com.elvalio.itelmobiledialer.dialer;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touching the contacts tab refreshes the unread-message badges; the touch goes on to the tab.
 */
final class TabTouchListener implements View.OnTouchListener {
    final RootActivity activity;

    TabTouchListener(RootActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.updateMessageBadges();
        }
        return false;
    }
}
