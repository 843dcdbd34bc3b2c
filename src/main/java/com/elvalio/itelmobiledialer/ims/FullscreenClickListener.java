/*
 * Switches an ImageCaptureFragment to fullscreen capture by releasing the preview's camera and
 * starting FullscreenCameraCaptureActivity for a result.
 */
package com.elvalio.itelmobiledialer.ims;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

final class FullscreenClickListener implements View.OnClickListener {
    final ImageCaptureFragment owner;

    FullscreenClickListener(ImageCaptureFragment imageCaptureFragment) {
        this.owner = imageCaptureFragment;
    }

    @Override
    public final void onClick(View view) {
        Log.d("ImageCaptureFragment", "starting FullscreenCameraCaptureActivity forResult");
        if (this.owner.cameraPreview != null) {
            // The camera is released before the new activity starts. Request code 1 tags the
            // result that comes back to the fragment.
            this.owner.cameraPreview.releaseCamera();
            Intent intent = new Intent(this.owner.getActivity(), FullscreenCameraCaptureActivity.class);
            this.owner.startActivityForResult(intent, 1);
            return;
        }
        // Without a preview there is no camera to hand over, so only a short error toast is shown.
        Toast.makeText(this.owner.getActivity(), "Error occurred while making fullscreen.", Toast.LENGTH_SHORT).show();
    }
}
