/*
 * Runs on the main looper after PackageSelectionActivityPrev.onResult posts it for code 51. It
 * shows a long toast confirming the auto-renew change, then starts a new subscribed-packages fetch
 * on the activity's subscribedLoader.
 */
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
        // The subscribed list is fetched again afterwards.
        Toast.makeText(this.activity, R.string.auto_renew_status_changed_successfully, Toast.LENGTH_LONG).show();
        this.activity.subscribedLoader.fetchSubscribedPackages();
    }
}
