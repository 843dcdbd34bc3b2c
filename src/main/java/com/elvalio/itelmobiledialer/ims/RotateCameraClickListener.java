/*
 * Releases the open camera, steps the preview's camera id to the next camera and restarts the
 * preview on that camera.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Switches the pager's camera preview to the next camera.
 */
final class RotateCameraClickListener implements View.OnClickListener {
    final ImageCaptureFragment owner;

    RotateCameraClickListener(ImageCaptureFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Nothing happens without a preview or with one camera; with two cameras, id 1 wraps round
        // to 0.
        if (owner.cameraPreview != null && owner.cameraCount > 1) {
            owner.cameraPreview.releaseCamera();
            owner.cameraPreview.cameraId = (owner.cameraPreview.cameraId + 1) % owner.cameraCount;
            owner.cameraPreview.restartPreview();
        }
    }
}
