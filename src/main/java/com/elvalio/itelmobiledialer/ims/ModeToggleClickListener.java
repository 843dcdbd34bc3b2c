/*
 * Switches an ImageCaptureFragment between capture mode 1 (photo) and mode 2 (video). It updates
 * the preview's mode, the capture button's icon and listener, the mode button's icon, and whether
 * the duration text is shown.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

import com.elvalio.itelimdialer.R;

final class ModeToggleClickListener implements View.OnClickListener {
    final ImageCaptureFragment owner;

    ModeToggleClickListener(ImageCaptureFragment fragment) {
    	this.owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Only mode 1 leads to video. Any other value, 2 included, switches back to photo.
        if (this.owner.captureMode == 1) {
        	this.owner.captureMode = 2;
        	this.owner.cameraPreview.setMode(this.owner.captureMode);
        	this.owner.captureButton.setImageResource(R.drawable.ic_record);
        	// The capture button then starts and stops recordings through videoClickListener.
        	this.owner.captureButton.setOnClickListener(this.owner.videoClickListener);
        	this.owner.captureModeButton.setImageResource(R.drawable.ic_photo_camera);
        	this.owner.durationText.setVisibility(View.VISIBLE);
            return;
        }
        this.owner.captureMode = 1;
        this.owner.cameraPreview.setMode(this.owner.captureMode);
        this.owner.captureButton.setImageResource(R.drawable.ic_image_capture);
        // The capture button again takes pictures through imageClickListener, and the countdown
        // text is hidden.
        this.owner.captureButton.setOnClickListener(this.owner.imageClickListener);
        this.owner.captureModeButton.setImageResource(R.drawable.ic_video_camera);
        this.owner.durationText.setVisibility(View.GONE);
    }
}
