/*
 * Requests storage permissions when a view is clicked, on behalf of a GalleryFragment. On API
 * level 23 and above, a non-empty array from PermissionUtil is treated as permissions still
 * missing, and that array is requested with request code 2.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.elvalio.itelmobiledialer.permissions.PermissionUtil;

final class StoragePermissionClickListener implements View.OnClickListener {
    final GalleryFragment owner;

    StoragePermissionClickListener(GalleryFragment galleryFragment) {
        this.owner = galleryFragment;
    }

    @Override
    public final void onClick(View view) {
        // Below API 23, or with nothing missing, a click does nothing.
        if (Build.VERSION.SDK_INT >= 23 && PermissionUtil.getStoragePermissions(this.owner.getActivity()).length > 0) {
            Log.i("StartupPermissions", "Required permissions not granted. Requesting permissions.");
            this.owner.requestPermissions(PermissionUtil.getStoragePermissions(this.owner.getActivity()), 2);
        }
    }
}
