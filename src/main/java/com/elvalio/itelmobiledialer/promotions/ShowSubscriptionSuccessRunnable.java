/*
 * Shows a long toast saying the package subscription succeeded, then asks the activity's
 * subscribed loader to fetch the subscribed packages again.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class ShowSubscriptionSuccessRunnable implements Runnable
{
	final PackageSelectionActivity		activity;

	ShowSubscriptionSuccessRunnable(PackageSelectionActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{		
		Toast.makeText(activity, R.string.package_subscription_successful, Toast.LENGTH_LONG).show();
		
		activity.subscribedLoader.fetchSubscribedPackages();
	}
}
