/*
 * Runs one second after a confirm tap, on the fragment's handler. It closes the wait dialog and,
 * while the fragment is still attached, shows PurchaseConfirmFragment with the chosen amount in
 * place of the minutes screen.
 */
package com.elvalio.itelmobiledialer.packages;

import android.support.v4.app.FragmentTransaction;

import com.elvalio.itelimdialer.R;

final class ProgressRunnable implements Runnable
{
    final MinutesDealFragment owner;

    ProgressRunnable(MinutesDealFragment pdmFragment)
    {
        owner = pdmFragment;
    }

    public final void run()
    {
        owner.dismissProgress();
        // A fragment detached during the wait (rotation, activity closed) has nothing to replace.
        if (owner.getActivity() == null)
        {
            return;
        }
        FragmentTransaction fragmentTransaction = owner.getActivity().getSupportFragmentManager().beginTransaction();
        PurchaseConfirmFragment frag = new PurchaseConfirmFragment();
        // The amount goes in as a string such as "20", and the same Bundle becomes the new
        // fragment's arguments.
        owner.b.putString("amount", owner.amount + "");
        frag.setArguments(owner.b);
        fragmentTransaction.add(R.id.fl_container, frag);
        fragmentTransaction.remove(owner);
        // Recorded on the back stack, so popping it removes the confirmation and brings the
        // minutes screen back.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
    }
}
