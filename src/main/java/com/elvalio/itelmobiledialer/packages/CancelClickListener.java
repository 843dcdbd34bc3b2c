/*
 * Handles the cancel button the same way as the back button, by popping the activity's fragment
 * back stack.
 */
package com.elvalio.itelmobiledialer.packages;

import android.view.View;

final class CancelClickListener implements View.OnClickListener
{
    final MinutesDealFragment owner;

    CancelClickListener(MinutesDealFragment pdmFragment)
    {
        owner = pdmFragment;
    }

    public final void onClick(View v)
    {
        owner.getActivity().getSupportFragmentManager().popBackStack();
    }
}
