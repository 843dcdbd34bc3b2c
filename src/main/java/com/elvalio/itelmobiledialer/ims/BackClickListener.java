/*
 * Click handler for the conversation screen that sends the tap through onBackPressed, so it acts
 * like the system Back key.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    BackClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
