/*
 * Click handler that takes a still picture with the activity's open camera; only the JPEG callback
 * (activity.photoCallback) is passed, so no shutter or raw data is delivered.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class CapturePhotoClickListener implements View.OnClickListener {
    final FullscreenCameraCaptureActivity activity;

    CapturePhotoClickListener(FullscreenCameraCaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.camera.takePicture(null, null, this.activity.photoCallback);
    }
}
