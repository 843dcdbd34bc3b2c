package com.elvalio.itelmobiledialer.promotions;

import android.view.View;

/**
 * Set on the subscribed card's unsubscribe button, which does nothing when clicked.
 */
final class UnsubscribeNoOpListener implements View.OnClickListener
{
	final PackageSelectionActivity	activity;

	UnsubscribeNoOpListener(PackageSelectionActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{ // Do nothing by default
	}
}
