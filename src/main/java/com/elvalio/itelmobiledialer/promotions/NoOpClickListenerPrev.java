package com.elvalio.itelmobiledialer.promotions;

import android.view.View;

/**
 * Listener that swallows clicks, for views that should not react.
 */
final class NoOpClickListenerPrev implements View.OnClickListener
{
	final PackageSelectionActivityPrev	activity;

	NoOpClickListenerPrev(PackageSelectionActivityPrev activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{ // Do nothing by default
	}
}
