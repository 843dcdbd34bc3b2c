package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;

import java.io.File;

/**
 * Settings of an ImageLoader's cache: its memory size in KB and its folder on disk.
 */
public class ImageCacheConfig {
    /** Memory cache size in KB. */
    public int cacheSize = 4096;
    public File diskCacheDir;

    /** dir names the cache's folder inside the app's cache folder. */
    public ImageCacheConfig(Context context, String dir) {
        diskCacheDir = new File(context.getCacheDir(), dir);
    }
}
