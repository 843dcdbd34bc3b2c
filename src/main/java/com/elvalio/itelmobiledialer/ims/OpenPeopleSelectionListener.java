/*
 * Opens the people-selection screen for a result, with request code 1001, and passes along the
 * numbers already in the conversation.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

final class OpenPeopleSelectionListener implements View.OnClickListener
{

    final SendMessageActivity activity;

    OpenPeopleSelectionListener(SendMessageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        Intent intent = new Intent(activity, IMSPeopleSelectionActivity.class);
        // A one-to-one chat passes the single peer number and sets the group-name flag; a group
        // passes its participant list without that flag.
        if(!SendMessageActivity.isGroup) {
            intent.putExtra("showgroupname", true);
            intent.putExtra("existingnumbers", new String[] { SendMessageActivity.peerNumber });
        } else
            intent.putExtra("existingnumbers", activity.participantNumbers);
        activity.startActivityForResult(intent, 1001);
    }

}
