/*
 * Forwards each click on its view to handleActionClick on the activity it was built with.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class ActivityActionClickListener implements View.OnClickListener {
    final IMSFragmentActivity activity;

    ActivityActionClickListener(IMSFragmentActivity imsFragmentActivity) {
        this.activity = imsFragmentActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.handleActionClick();
    }
}
