package com.elvalio.itelmobiledialer.asyncloading;

/**
 * The pixel size of an image file.
 */
public class CachedImageSize {
    public final int width;
    public final int height;

    public CachedImageSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
