package com.elvalio.itelmobiledialer.dialer;

import android.view.View;

/**
 * Click handler that asks its MorePageActivity to navigate back.
 */
final class MorePageClickListener implements View.OnClickListener {
	final MorePageActivity activity;
	MorePageClickListener(MorePageActivity activity) {
		this.activity=activity;
		
	}

	@Override
	public final void onClick(View view) {
		
		this.activity.navigateBack();
	}

}
