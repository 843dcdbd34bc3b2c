/*
 * Routes a click to the host activity's onBackPressed, so the view it is attached to acts like the
 * Back key.
 */
package com.elvalio.itelmobiledialer.phonebook;

import android.view.View;

final class ShowDetailsBackListener implements View.OnClickListener
{
    final ShowDetailsFragment fragment;
    
    ShowDetailsBackListener(ShowDetailsFragment fragment)
    {
        super();
        this.fragment = fragment;
    }
    
    @Override
    public void onClick(View v)
    {
        fragment.getActivity().onBackPressed();
    }
}
