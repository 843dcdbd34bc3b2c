/*
 * Tells SendMessageActivity's image loader whether the message list is flinging, so thumbnail
 * loading can pause. onScroll stays empty because only changes of scroll state matter.
 */
package com.elvalio.itelmobiledialer.ims;

import android.widget.AbsListView;

/**
 * Pauses thumbnail loading while the list flings.
 */
final class MessageScrollListener implements AbsListView.OnScrollListener {
    final SendMessageActivity activity;

    MessageScrollListener(SendMessageActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        // Only a fling pauses loading; a touch scroll or idle state resumes it.
        activity.imageLoader.setScrolling(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING);
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
