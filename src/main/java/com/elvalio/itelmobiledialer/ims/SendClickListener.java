/*
 * A send-button handler that passes the activity to its static routine for sending the typed
 * message; it reads nothing from the clicked view.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class SendClickListener implements View.OnClickListener
{

    final SendMessageActivity activity;

    SendClickListener(SendMessageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        SendMessageActivity.sendTypedMessage(activity);
    }

}
