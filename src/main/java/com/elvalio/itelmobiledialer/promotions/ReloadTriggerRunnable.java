/*
 * Posted for result code 41. Its run posts UpdateSelectedPackageRunnablePrev in turn, so that
 * update waits one more main-looper turn.
 */
package com.elvalio.itelmobiledialer.promotions;

final class ReloadTriggerRunnable implements Runnable {
    final PackageSelectionActivityPrev activity;

    ReloadTriggerRunnable(PackageSelectionActivityPrev packageSelectionActivity) {
        this.activity = packageSelectionActivity;
    }

    @Override
    public final void run() {
        this.activity.postSelectedPackageUpdate();
    }
}
