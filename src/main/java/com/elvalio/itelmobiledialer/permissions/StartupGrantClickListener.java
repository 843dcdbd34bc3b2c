/*
 * Handles the grant button on StartupPermissionsActivity. On Android 6.0 or later, if any startup
 * permission is still missing, it requests them all with code 111, which the activity's
 * onRequestPermissionsResult handles. Otherwise it finishes with RESULT_OK, first starting
 * DialerService when the activity was opened by that service.
 */
package com.elvalio.itelmobiledialer.permissions;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.view.View;

import com.elvalio.itelmobiledialer.service.DialerService;

final class StartupGrantClickListener implements View.OnClickListener {
	final StartupPermissionsActivity activity;

	StartupGrantClickListener(StartupPermissionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// Below Android 6.0 the list is never built, so the else branch always runs.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M  && PermissionUtil.getStartupPermissions(this.activity).length>0){
			// Permissions were not granted
			Log.i("StartupPermissions", "Required permissions not granted. Requesting permissions.");
			// The list is built a second time here; it matches the one just checked unless a grant
			// changes in between.
			ActivityCompat.requestPermissions(this.activity, PermissionUtil.getStartupPermissions(this.activity), 111);
		}else{
			// Permissions were granted
			// Starting app
			this.activity.setResult(Activity.RESULT_OK);
			if (this.activity.openedFrom!=null){
				if (this.activity.openedFrom.equals(DialerService.class.getCanonicalName())){
					this.activity.startService(new Intent(this.activity, DialerService.class));
				}
			}
			this.activity.finish();
		}
	}
}
