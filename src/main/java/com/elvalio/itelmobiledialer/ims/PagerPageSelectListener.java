/*
 * Closes the soft keyboard each time the attachment pager settles on a page, using the message
 * input's window token; the scroll callbacks do nothing.
 */
package com.elvalio.itelmobiledialer.ims;

import android.support.v4.view.ViewPager;

/**
 * Hides the keyboard when another attachment page comes up.
 */
final class PagerPageSelectListener implements ViewPager.OnPageChangeListener {
    final SendMessageActivity activity;

    PagerPageSelectListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Flags 0 hides the keyboard whether it was shown explicitly or implicitly.
        activity.inputMethodManager.hideSoftInputFromWindow(activity.messageInput.getWindowToken(), 0);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }
}
