package com.elvalio.itelmobiledialer.promotions;

import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class AutoRenewChangedRunnable implements Runnable {
    final PackageSelectionActivityPrev activity;

    AutoRenewChangedRunnable(PackageSelectionActivityPrev packageSelectionActivity) {
        this.activity = packageSelectionActivity;
    }

    @Override
    public final void run() {
        // Duration 1 equals Toast.LENGTH_LONG. The subscribed list is fetched again afterwards.
        Toast.makeText(this.activity, R.string.auto_renew_status_changed_successfully, 1).show();
        this.activity.subscribedLoader.fetchSubscribedPackages();
    }
}
