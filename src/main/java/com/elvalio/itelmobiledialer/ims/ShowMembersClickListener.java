/*
 * Hides the options panel, then shows the members dialog. A one-to-one chat lists only the peer
 * number; a group lists its participant numbers.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ShowMembersClickListener implements View.OnClickListener
{

    final SendMessageActivity activity;

    ShowMembersClickListener(SendMessageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        activity.optionsLayout.setVisibility(View.GONE);
        if (!SendMessageActivity.isGroup)
        {
            SendMessageActivity.showMembersDialog(activity, new String[]
            { SendMessageActivity.peerNumber });
        } 
        else
        {
            SendMessageActivity.showMembersDialog(activity, activity.participantNumbers);
        }
    }

}
