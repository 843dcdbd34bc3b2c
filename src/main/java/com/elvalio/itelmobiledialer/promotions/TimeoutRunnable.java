/*
 * Shows the activity's alert dialog with the package_timeout text through the static
 * showAlertDialog helper on PackageSelectionActivity.
 */
package com.elvalio.itelmobiledialer.promotions;

import com.elvalio.itelimdialer.R;

final class TimeoutRunnable implements Runnable
{
	final PackageSelectionActivity		activity;

	TimeoutRunnable(PackageSelectionActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		PackageSelectionActivity.showAlertDialog(activity, activity.getString(R.string.package_timeout));
	}
}
