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
        FragmentTransaction fragmentTransaction = owner.l().b().a();
        PurchaseConfirmFragment frag = new PurchaseConfirmFragment();
        owner.b.putString("amount", owner.amount + "");
        frag.e(owner.b);
        fragmentTransaction.a(R.id.fl_container, frag);
        fragmentTransaction.b(owner);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.b();
    }
}
