package com.elvalio.itelmobiledialer.promotions;

import android.view.View;

/**
 * Listener that swallows clicks, for views that should not react.
 */
final class NoOpClickListener2 implements View.OnClickListener
{
	final PackageSelectionActivity	activity;

	NoOpClickListener2(PackageSelectionActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{ // Do nothing by default
	}
}
