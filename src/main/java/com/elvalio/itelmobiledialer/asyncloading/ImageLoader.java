package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.LruCache;

/**
 * The background worker of a screen's thumbnails (size pixels wide): its memory cache, kept across
 * configuration changes in a retained fragment, its disk folder and its work queue, with the
 * screen's paused and scrolling states, during which its jobs wait.
 */
public class ImageLoader {
    private static final String TAG = "ImageLoader";
    final int size;
    Bitmap placeholder;
    LruCache<String, Bitmap> memoryCache;
    private HandlerThread thread;
    private Handler queue;
    boolean paused;
    boolean scrolling;

    public ImageLoader(Context context, int size) {
        this.size = size;
    }

    public void setPlaceholder(Bitmap placeholder) {
        this.placeholder = placeholder;
    }

    /** Takes the memory cache retained by the screen's fragment manager, or makes it. */
    public void init(FragmentManager fragmentManager, ImageCacheConfig config) {
        RetainFragment retained = (RetainFragment) fragmentManager.findFragmentByTag(TAG);
        if (retained == null) {
            retained = new RetainFragment();
            fragmentManager.beginTransaction().add(retained, TAG).commitAllowingStateLoss();
        }
        if (retained.cache == null) {
            retained.cache = new LruCache<String, Bitmap>(config.cacheSize) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    return bitmap.getByteCount() / 1024;
                }
            };
        }
        memoryCache = retained.cache;
        config.diskCacheDir.mkdirs();
    }

    public void start() {
        thread = new HandlerThread(TAG, android.os.Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();
        queue = new Handler(thread.getLooper());
    }

    public synchronized void setPaused(boolean paused) {
        this.paused = paused;
        notifyAll();
    }

    public synchronized void setScrolling(boolean scrolling) {
        this.scrolling = scrolling;
        notifyAll();
    }

    /** Drops the jobs that have not started. */
    public void flushQueue() {
        if (queue != null)
            queue.removeCallbacksAndMessages(null);
    }

    /** Ends the worker; the retained memory cache stays for the next screen. */
    public void release() {
        flushQueue();
        if (thread != null)
            thread.quit();
        setPaused(false);
    }

    /** Holds the memory cache across configuration changes. */
    public static class RetainFragment extends Fragment {
        LruCache<String, Bitmap> cache;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setRetainInstance(true);
        }
    }
}
