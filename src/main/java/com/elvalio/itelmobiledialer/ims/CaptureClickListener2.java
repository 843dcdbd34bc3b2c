package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class CaptureClickListener2 implements View.OnClickListener {
    final ImageCaptureFragment owner;

    CaptureClickListener2(ImageCaptureFragment fragment) {
    	this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Starts a still capture on the current camera preview.
        this.owner.cameraPreview.takePicture();
    }
}
