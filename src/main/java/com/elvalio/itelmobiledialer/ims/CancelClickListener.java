/*
 * Click handler that closes the capture activity with a cancelled result code, so the caller gets
 * back neither a photo nor a video file.
 */
package com.elvalio.itelmobiledialer.ims;

import android.app.Activity;
import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final FullscreenCameraCaptureActivity activity;

    CancelClickListener(FullscreenCameraCaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public final void onClick(View v) {
        // No path is returned.
        this.activity.finishWithResult(Activity.RESULT_CANCELED, null);
    }
}
