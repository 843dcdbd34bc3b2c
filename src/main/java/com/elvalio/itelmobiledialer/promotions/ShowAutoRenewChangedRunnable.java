/*
 * Shows a long toast saying the auto-renew status changed, then asks the activity's subscribed
 * loader to fetch the subscribed packages again.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.widget.Toast;

import com.elvalio.itelimdialer.R;

final class ShowAutoRenewChangedRunnable implements Runnable
{
	final PackageSelectionActivity		activity;

	ShowAutoRenewChangedRunnable(PackageSelectionActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		Toast.makeText(activity, R.string.auto_renew_status_changed_successfully, Toast.LENGTH_LONG).show();
		
		activity.subscribedLoader.fetchSubscribedPackages();
	}
}
