/*
 * Moves the message list to its newest message by selecting position count minus one, e.g. row 9
 * of ten.
 */
package com.elvalio.itelmobiledialer.ims;


final class ScrollToBottomRunnable implements Runnable {
    final SendMessageActivity activity;

    ScrollToBottomRunnable(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
    }
}
