package com.elvalio.itelmobiledialer.promotions;

import android.view.View;

/**
 * Set on the subscribed card's unsubscribe button, which does nothing when clicked.
 */
final class UnsubscribeNoOpListenerPrev implements View.OnClickListener
{
	final PackageSelectionActivityPrev	activity;

	UnsubscribeNoOpListenerPrev(PackageSelectionActivityPrev activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{ // Do nothing by default
	}
}
