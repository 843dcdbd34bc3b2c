/*
 * Handles the back button by popping the activity's support fragment back stack, which closes the
 * current screen.
 */
package com.elvalio.itelmobiledialer.packages;

import android.view.View;

final class BackClickListener implements View.OnClickListener
{
    final MinutesDealFragment owner;

    BackClickListener(MinutesDealFragment pdmFragment)
    {
        owner = pdmFragment;
    }

    public final void onClick(View v)
    {
        owner.getActivity().getSupportFragmentManager().popBackStack();
    }
}
