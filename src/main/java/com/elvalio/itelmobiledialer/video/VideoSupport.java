package com.elvalio.itelmobiledialer.video;

import android.hardware.Camera;

/**
 * Whether this device can make video calls: it needs a camera.
 */
public class VideoSupport {

    public static boolean isSupported() {
        try {
            return Camera.getNumberOfCameras() > 0;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
