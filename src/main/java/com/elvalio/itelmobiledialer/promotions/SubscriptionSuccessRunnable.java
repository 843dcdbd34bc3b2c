package com.elvalio.itelmobiledialer.promotions;

import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class SubscriptionSuccessRunnable implements Runnable {
    final PackageSelectionActivityPrev activity;

    SubscriptionSuccessRunnable(PackageSelectionActivityPrev packageSelectionActivity) {
        this.activity = packageSelectionActivity;
    }

    @Override
    public final void run() {
        // Duration 1 equals Toast.LENGTH_LONG. The subscribed list is fetched again afterwards.
        Toast.makeText(this.activity, R.string.package_subscription_successful, 1).show();
        this.activity.subscribedLoader.fetchSubscribedPackages();
    }
}
