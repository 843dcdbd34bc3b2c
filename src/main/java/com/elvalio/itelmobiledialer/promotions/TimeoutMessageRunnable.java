/*
 * Posted for result code 4, it shows the package_timeout text in a one-button alert through the
 * activity's static showAlertDialog.
 */
package com.elvalio.itelmobiledialer.promotions;

import com.elvalio.itelimdialer.R;

final class TimeoutMessageRunnable implements Runnable {
    final PackageSelectionActivityPrev activity;

    TimeoutMessageRunnable(PackageSelectionActivityPrev packageSelectionActivity) {
        this.activity = packageSelectionActivity;
    }

    @Override
    public final void run() {
        PackageSelectionActivityPrev.showAlertDialog(this.activity, this.activity.getString(R.string.package_timeout));
    }
}
