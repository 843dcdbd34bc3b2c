/*
 * Click handler that forwards a tap to the activity's onBackPressed, so the view behaves like the
 * system back key.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.view.View;

final class BackPressListener implements View.OnClickListener
{
	final PackageSelectionActivity	activity;

	BackPressListener(PackageSelectionActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.onBackPressed();
	}
}
