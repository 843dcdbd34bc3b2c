/*
 * Click handler for the older package screen that forwards a tap to its activity's onBackPressed,
 * acting like the back key.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.view.View;

final class BackPressListenerPrev implements View.OnClickListener
{
	final PackageSelectionActivityPrev	activity;

	BackPressListenerPrev(PackageSelectionActivityPrev activity)
	{
		this.activity = activity;
	}

	@Override
	public final void onClick(View v)
	{
		activity.onBackPressed();
	}
}
