package com.elvalio.itelmobiledialer.promotions;

/**
 * Runs the activity's postSelectedPackageUpdate whenever this runnable runs.
 */
final class ReloadPackagesRunnable implements Runnable
{
	final PackageSelectionActivity		activity;

	ReloadPackagesRunnable(PackageSelectionActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		activity.postSelectedPackageUpdate();
	}
}
