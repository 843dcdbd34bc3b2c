/*
 * Click handler that hands off to the capture activity's closeCamera and ignores the clicked view.
 */
package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class CloseClickListener implements View.OnClickListener {
    final FullscreenCameraCaptureActivity activity;

    CloseClickListener(FullscreenCameraCaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.closeCamera();
    }
}
