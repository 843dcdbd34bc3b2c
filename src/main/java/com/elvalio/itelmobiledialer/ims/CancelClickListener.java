package com.elvalio.itelmobiledialer.ims;

import android.view.View;

final class CancelClickListener implements View.OnClickListener {
    final FullscreenCameraCaptureActivity activity;

    CancelClickListener(FullscreenCameraCaptureActivity captureActivity) {
        this.activity = captureActivity;
    }

    @Override
    public final void onClick(View v) {
        // 0 is Activity.RESULT_CANCELED, and no path is returned.
        this.activity.finishWithResult(0, null);
    }
}
