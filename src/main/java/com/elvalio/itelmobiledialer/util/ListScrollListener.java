package com.elvalio.itelmobiledialer.util;

import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Keeps a list's last scroll state for its adapter, which skips loading pictures while the list
 * flings. When a fling comes to rest the adapter is refreshed so the skipped pictures load.
 */
public class ListScrollListener implements AbsListView.OnScrollListener {
    private final BaseAdapter adapter;
    private ScrollStateListener fragment;
    private int lastScrollState = SCROLL_STATE_IDLE;

    public ListScrollListener(BaseAdapter adapter) {
        this.adapter = adapter;
    }

    public void setFragment(ScrollStateListener fragment) {
        this.fragment = fragment;
    }

    public int getLastScrollState() {
        return lastScrollState;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int previous = lastScrollState;
        lastScrollState = scrollState;
        if (scrollState == SCROLL_STATE_IDLE) {
            if (previous == SCROLL_STATE_FLING)
                adapter.notifyDataSetChanged();
            if (fragment != null)
                fragment.onScrollIdle();
        } else if (previous == SCROLL_STATE_IDLE && fragment != null) {
            fragment.onScrollStarted();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
