/*
 * Hides the conversation's options panel, then opens an EditGroupNameDialogFragment prefilled with
 * the current group name. Its OK button passes the edited name to
 * SendMessageActivity.changeGroupName and then dismisses. Cancel only dismisses, so the name stays
 * as it was.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ChangeGroupNameClickListener implements View.OnClickListener {
    final SendMessageActivity activity;

    ChangeGroupNameClickListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.optionsLayout.setVisibility(View.GONE);
        final EditGroupNameDialogFragment dialog = new EditGroupNameDialogFragment();
        dialog.groupName = activity.groupName;
        dialog.setOkListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SendMessageActivity.changeGroupName(activity, dialog.getGroupName());
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show(activity.getSupportFragmentManager(), "groupname");
    }
}
