package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.view.View;

/**
 * Opens people selection with the group-name field shown. Request code 1001 sends the result to
 * IMHistoryFragment.onActivityResult.
 */
final class CreateGroupClickListener implements View.OnClickListener {
    final IMHistoryFragment fragment;

    CreateGroupClickListener(IMHistoryFragment historyFragment) {
        this.fragment = historyFragment;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent(this.fragment.getActivity(), IMSPeopleSelectionActivity.class);
        intent.putExtra("showgroupname", true);
        this.fragment.startActivityForResult(intent, 1001);
    }
}
