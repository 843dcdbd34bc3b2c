package com.elvalio.itelmobiledialer.ims;


/**
 * Shows the own registration state (R.drawable.active / inactive) on the send button.
 */
final class OnlineStateRunnable implements Runnable {
    final SendMessageActivity activity;
    final int iconResId;

    OnlineStateRunnable(SendMessageActivity activity, int iconResId) {
        this.activity = activity;
        this.iconResId = iconResId;
    }

    @Override
    public final void run() {
        activity.findViewById(com.elvalio.itelimdialer.R.id.button_send).setBackgroundResource(iconResId);
    }
}
