package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

/**
 * Picks members to remove from the current group; the result comes back under request code 1002.
 */
final class RemovePeopleClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    RemovePeopleClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.optionsLayout.setVisibility(View.GONE);
        Intent intent = new Intent(activity, IMSPeopleSelectionActivity.class);
        intent.putExtra("onlynumbers", activity.participantNumbers);
        activity.startActivityForResult(intent, 1002);
    }
}
