/*
 * Selects the row the activity saved in scrollPosition, so the message list returns to that row
 * when this runs.
 */
package com.elvalio.itelmobiledialer.ims;


final class ScrollToPositionRunnable implements Runnable {
    final SendMessageActivity activity;

    ScrollToPositionRunnable(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.messageList.setSelection(activity.scrollPosition);
    }
}
