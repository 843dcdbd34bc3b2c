/*
 * Replaces the camera preview of an ImageCaptureFragment with a new CameraPreview that fills its
 * content view, unless a recording is in progress.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.ViewGroup;

import com.elvalio.itelmobiledialer.customview.CameraPreview;

final class CameraPreviewAdder implements Runnable {
    final ImageCaptureFragment owner;

    CameraPreviewAdder(ImageCaptureFragment imageCaptureFragment) {
        this.owner = imageCaptureFragment;
    }

    @Override
    public final void run() {
        // Skipped while recording, so a running recording keeps its preview.
        if (!this.owner.recording) {
            ImageCaptureFragment.removeCameraPreview(this.owner);
            try {
                this.owner.cameraPreview = new CameraPreview(this.owner.getActivity());
                // A value of -1 for width and height is MATCH_PARENT, so the preview fills its
                // parent.
                this.owner.cameraPreview.setLayoutParams(new ViewGroup.LayoutParams(-1, -1));
                // The preview goes in at index 0, drawn behind the other children. If that insert
                // throws, the preview is appended at the end instead. Any other failure is only
                // printed.
                try {
                	((ViewGroup) this.owner.contentView).addView(this.owner.cameraPreview, 0);
                } catch (Exception e) {
                	((ViewGroup) this.owner.contentView).addView(this.owner.cameraPreview);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
