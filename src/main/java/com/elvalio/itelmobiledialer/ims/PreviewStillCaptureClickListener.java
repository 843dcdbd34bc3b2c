package com.elvalio.itelmobiledialer.ims;

import android.view.View;

/**
 * Capture button of ImageCaptureFragment's camera preview: takes a still picture for the callback
 * the preview was given last (CaptureClickListener gives it the fragment's pictureCallback).
 */
final class PreviewStillCaptureClickListener implements View.OnClickListener {
    final ImageCaptureFragment owner;

    PreviewStillCaptureClickListener(ImageCaptureFragment fragment) {
    	this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Starts a still capture on the current camera preview.
        this.owner.cameraPreview.takePicture();
    }
}
