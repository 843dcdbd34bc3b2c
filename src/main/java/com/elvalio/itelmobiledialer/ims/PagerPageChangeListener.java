/*
 * Records the attachment pager's selected page in SendMessageActivity.selectionIndex and ignores
 * scroll callbacks.
 */
package com.elvalio.itelmobiledialer.ims;

import android.support.v4.view.ViewPager;

final class PagerPageChangeListener implements ViewPager.OnPageChangeListener {
    final SendMessageActivity activity;

    PagerPageChangeListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Only settled selections update the index, not positions passed while scrolling.
        activity.selectionIndex = position;
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
