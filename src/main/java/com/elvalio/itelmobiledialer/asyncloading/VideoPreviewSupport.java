package com.elvalio.itelmobiledialer.asyncloading;

import android.os.Build;

/**
 * Whether a video file's frame can be shown as its preview (MediaMetadataRetriever, API 10).
 */
public class VideoPreviewSupport {

    public static boolean isSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1;
    }
}
