/*
 * Opens the call-options dialog for the peer number, which is read from the activity's static
 * field at click time, not when the listener was created.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ShowCallOptionsClickListener implements View.OnClickListener
{

    final SendMessageActivity activity;

    ShowCallOptionsClickListener(SendMessageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        SendMessageActivity.showCallOptionsDialog(activity, SendMessageActivity.peerNumber);
    }

}
