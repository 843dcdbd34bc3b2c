/*
 * On click, asks for the location permissions that PermissionUtil still reports as missing, using
 * request code 2 so the fragment's permission-result handling can match the reply.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.Build;
import android.util.Log;
import android.view.View;

import com.elvalio.itelmobiledialer.permissions.PermissionUtil;

final class PermissionRequestClickListener implements View.OnClickListener {
    final LocationFragment fragment;

    PermissionRequestClickListener(LocationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Runtime permission requests exist only from API 23, so on older versions a click does
        // nothing.
        if (Build.VERSION.SDK_INT >= 23) {
            String[] locationPermissions = PermissionUtil.getLocationPermissions(this.fragment.getActivity());
            // An empty array means every permission is held, so no request is made.
            if (locationPermissions.length > 0) {
                Log.i("StartupPermissions", "Required permissions not granted. Requesting permissions.");
                this.fragment.requestPermissions(PermissionUtil.getLocationPermissions(this.fragment.getActivity()), 2);
            }
        }
    }
}
