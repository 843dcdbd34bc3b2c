/*
 * Posted for result code 21. It gives the static availablePackages list to the adapter only when
 * that list holds entries, so an empty load keeps the rows already shown.
 */
package com.elvalio.itelmobiledialer.promotions;

final class PackageListUpdater implements Runnable {
    final PackageSelectionActivityPrev activity;

    PackageListUpdater(PackageSelectionActivityPrev packageSelectionActivity) {
        this.activity = packageSelectionActivity;
    }

    @Override
    public final void run() {
        if (PackageSelectionActivityPrev.availablePackages.size() > 0) {
            this.activity.packageAdapter.setPackages(PackageSelectionActivityPrev.availablePackages);
        }
    }
}
