/*
 * A click on the view acts like the device Back key on SupportCenterActivity.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

final class BackClickListener implements View.OnClickListener {
	final SupportCenterActivity activity;

	BackClickListener(SupportCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		this.activity.onBackPressed();
	}
}
