package com.elvalio.itelmobiledialer.asyncloading;

import android.content.Context;
import android.graphics.BitmapFactory;

/**
 * Sizes for the image cache: dp to pixels, and an image file's size read without decoding it.
 */
public class ImageCacheLoader {

    public static int dpToPx(float dp, Context context) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static int dpToPixels(float dp, Context context) {
        return dpToPx(dp, context);
    }

    /** The image's width and height from its header; 0 x 0 when the file is no image. */
    public static CachedImageSize loadImageSize(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return new CachedImageSize(Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
    }
}
