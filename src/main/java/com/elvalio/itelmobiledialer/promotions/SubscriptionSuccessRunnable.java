/*
 * Posted by PackageSelectionActivityPrev.onResult for code 31 through the main-looper handler, so
 * the success toast and the new subscribed fetch run on the UI thread.
 */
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
        // The subscribed list is fetched again afterwards.
        Toast.makeText(this.activity, R.string.package_subscription_successful, Toast.LENGTH_LONG).show();
        this.activity.subscribedLoader.fetchSubscribedPackages();
    }
}
