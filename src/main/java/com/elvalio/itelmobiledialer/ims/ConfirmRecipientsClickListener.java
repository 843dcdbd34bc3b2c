package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ConfirmRecipientsClickListener implements View.OnClickListener
{

    final SendMessageActivity activity;

    ConfirmRecipientsClickListener(SendMessageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        // The layout is hidden before the recipient call, whichever branch runs.
        activity.recipientLayout.setVisibility(View.GONE);
        if (!SendMessageActivity.isGroupChat)
        {
            // A single recipient is wrapped in an array so both branches pass the same type.
            SendMessageActivity.access$5600(activity, new String[]
            { SendMessageActivity.recipientNumber });
        } 
        else
        {
            SendMessageActivity.access$5600(activity, activity.groupMemberNumbers);
        }
    }

}
