/*
 * Selects the message list's last row, count minus one, so the newest message shows, e.g. row 4 of
 * five.
 */
package com.elvalio.itelmobiledialer.ims;


final class ScrollToEndRunnable implements Runnable {
    final SendMessageActivity activity;

    ScrollToEndRunnable(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.messageList.setSelection(activity.messageAdapter.getCount() - 1);
    }
}
