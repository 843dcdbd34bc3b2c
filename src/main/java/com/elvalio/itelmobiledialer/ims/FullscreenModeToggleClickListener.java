/*
 * Flips the capture activity between its two modes and rewires its single capture button to the
 * matching listener, so the same button either takes photos or records video. The mode field is
 * set before applyMode is called with it, and the icons and timer label are then changed to match.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

import com.elvalio.itelimdialer.R;

/**
 * Mode button of FullscreenCameraCaptureActivity: switches between photo (mode 1) and video
 * (mode 2), as ModeToggleClickListener does for ImageCaptureFragment.
 */
final class FullscreenModeToggleClickListener implements View.OnClickListener {
    final FullscreenCameraCaptureActivity activity;

    FullscreenModeToggleClickListener(FullscreenCameraCaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public final void onClick(View v) {
        // Any value other than 1 counts as video mode and switches back to 1.
        if(this.activity.mode == 1) {
            this.activity.mode = 2;
            this.activity.applyMode(this.activity.mode);
            this.activity.captureButton.setImageResource(R.drawable.ic_record);
            // Both listeners are held on the activity and reused, not created on each toggle.
            this.activity.captureButton.setOnClickListener(this.activity.videoClickListener);
            this.activity.modeButton.setImageResource(R.drawable.ic_photo_camera);
            // The countdown label is shown only in video mode.
            this.activity.timerLabel.setVisibility(View.VISIBLE);
        }
        else {
            this.activity.mode = 1;
            this.activity.applyMode(this.activity.mode);
            this.activity.captureButton.setImageResource(R.drawable.ic_image_capture);
            this.activity.captureButton.setOnClickListener(this.activity.photoClickListener);
            this.activity.modeButton.setImageResource(R.drawable.ic_video_camera);
            this.activity.timerLabel.setVisibility(View.GONE);
        }
    }
}
