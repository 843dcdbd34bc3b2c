/*
 * Dialog button handler that opens this app's details page in system settings, in a new task, so
 * the user can grant permissions there, and then dismisses the dialog; the permissions screen
 * stays open underneath.
 */
package com.elvalio.itelmobiledialer.permissions;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

final class StartupOpenSettingsClickListener implements DialogInterface.OnClickListener {
	final StartupPermissionsActivity activity;

	StartupOpenSettingsClickListener(StartupPermissionsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", this.activity.getPackageName(), null));
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.activity.startActivity(intent);
		dialog.dismiss();
	}
}
