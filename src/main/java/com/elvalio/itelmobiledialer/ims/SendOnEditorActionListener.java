/*
 * Sends the typed message on any editor action, whatever the action id or key event. Returning
 * false leaves the text view free to run its default handling.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.KeyEvent;
import android.widget.TextView;

final class SendOnEditorActionListener implements
        TextView.OnEditorActionListener
{

    final SendMessageActivity activity;

    SendOnEditorActionListener(SendMessageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final boolean onEditorAction(TextView tv, int actionId,
            KeyEvent event)
    {
        SendMessageActivity.sendTypedMessage(activity);
        return false;
    }

}
