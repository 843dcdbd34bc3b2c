/*
 * Hosts the package purchase screens. Its layout supplies the fl_container frame, and onCreate
 * puts a PurchaseCountryFragment there; later screens add or replace fragments in the same frame.
 */
package com.elvalio.itelmobiledialer.packages;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.elvalio.itelimdialer.R;

public class PackageHomeActivity extends FragmentActivity
{

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.package_home_activity);

        FragmentTransaction fs = getSupportFragmentManager().beginTransaction();
        PurchaseCountryFragment fr = new PurchaseCountryFragment();
        // No back-stack entry is recorded, so Back from this first screen does not return to an
        // empty frame.
        fs.replace(R.id.fl_container, fr);
        fs.commit();
    }
}
