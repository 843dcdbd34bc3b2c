/*
 * A click handler that sets the activity's options panel to GONE when it is visible and leaves any
 * other state as it is, so a second tap does nothing.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class HideLayoutClickListener implements View.OnClickListener
{

    final SendMessageActivity activity;

    HideLayoutClickListener(SendMessageActivity activity)
    {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v)
    {
        if (activity.optionsLayout.getVisibility() == View.VISIBLE) activity.optionsLayout.setVisibility(View.GONE);
    }

}
