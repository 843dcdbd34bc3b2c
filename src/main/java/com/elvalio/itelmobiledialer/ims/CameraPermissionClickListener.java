/*
 * Requests storage and camera permissions when a view is clicked, on behalf of an
 * ImageCaptureFragment. On API level 23 and above, a non-empty array from PermissionUtil is
 * treated as permissions still missing, and that array is requested through the fragment with
 * request code 4.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.elvalio.itelmobiledialer.permissions.PermissionUtil;

final class CameraPermissionClickListener implements View.OnClickListener {
    final ImageCaptureFragment owner;

    CameraPermissionClickListener(ImageCaptureFragment imageCaptureFragment) {
        this.owner = imageCaptureFragment;
    }

    @Override
    public final void onClick(View view) {
        // Below API 23 a click does nothing, because permissions are not requested at runtime
        // there.
        if (Build.VERSION.SDK_INT >= 23 && PermissionUtil.getStorageAndCameraPermissions(this.owner.getActivity()).length > 0) {
            Log.i("StartupPermissions", "Required permissions not granted. Requesting permissions.");
            this.owner.requestPermissions(PermissionUtil.getStorageAndCameraPermissions(this.owner.getActivity()), 4);
        }
    }
}
