package com.elvalio.itelmobiledialer.util;

/**
 * Told by ListScrollListener when a list starts scrolling and when it comes to rest.
 */
public interface ScrollStateListener {
    void onScrollStarted();

    void onScrollIdle();
}
