/*
 * Dialog button handler that finishes VideoPermissionRequestActivity without setting a result, so
 * the caller receives the default RESULT_CANCELED.
 */
package com.elvalio.itelmobiledialer.permissions;

import android.content.DialogInterface;

final class VideoExitClickListener implements DialogInterface.OnClickListener {
	final VideoPermissionRequestActivity activity;

	VideoExitClickListener(VideoPermissionRequestActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		this.activity.finish();
	}
}
