/*
 * Pushes the activity's shared static availablePackages list into the adapter only when it holds
 * at least one package, so an empty list keeps the current rows.
 */
package com.elvalio.itelmobiledialer.promotions;

final class RefreshPackageListRunnable implements Runnable
{
	final PackageSelectionActivity		activity;

	RefreshPackageListRunnable(PackageSelectionActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		if (PackageSelectionActivity.availablePackages.size() > 0)
		{
			activity.packageAdapter.setPackages(PackageSelectionActivity.availablePackages);				
		}
	}
}
