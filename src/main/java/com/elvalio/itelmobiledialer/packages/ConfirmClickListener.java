/*
 * Handles the confirm button. It shows an indeterminate please-wait dialog, then schedules
 * ProgressRunnable on the fragment's handler to run one second later.
 */
package com.elvalio.itelmobiledialer.packages;

import android.app.ProgressDialog;
import android.view.View;

import com.elvalio.itelimdialer.R;

final class ConfirmClickListener implements View.OnClickListener
{
    final MinutesDealFragment owner;

    ConfirmClickListener(MinutesDealFragment pdmFragment)
    {
        owner = pdmFragment;
    }

    public final void onClick(View v)
    {
        String message = owner.getString(R.string.please_wait);
        if (owner.progress == null)
        {
            owner.progress = ProgressDialog.show(owner.getActivity(), "", message,
                    true);
        }
        else
        {
            // A dialog that is already showing is closed first, so only one stays on screen.
            owner.dismissProgress();
            owner.progress = ProgressDialog.show(owner.getActivity(), "", message,
                    true);
        }
        // Needs the handler created in onCreateView. Each tap schedules its own runnable.
        owner.handler.postDelayed(new ProgressRunnable(owner), 1000L);
    }
}
