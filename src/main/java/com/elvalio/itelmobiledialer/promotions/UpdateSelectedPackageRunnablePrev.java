/*
 * Refreshes the subscribed-package card on the older activity from the first entry of its static
 * subscribedPackages list. It falls back to the not-subscribed placeholder when no package is
 * selected. Because it changes views, it must run on the main thread.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.view.View;

final class UpdateSelectedPackageRunnablePrev implements Runnable
{
	final PackageSelectionActivityPrev		activity;

	UpdateSelectedPackageRunnablePrev(PackageSelectionActivityPrev activity)
	{
		this.activity = activity;
	}

	@Override
	public final void run()
	{
		try
		{
			// A null or empty list keeps the previous selectedPackage, so an earlier choice stays
			// on screen.
			if (PackageSelectionActivityPrev.subscribedPackages != null && PackageSelectionActivityPrev.subscribedPackages.size() > 0)
			{
				activity.selectedPackage = PackageSelectionActivityPrev.subscribedPackages.get(0);
			}
			
			if (activity.selectedPackage != null)
			{
				try
				{
					// Non-numeric or empty autoRenewText is caught below and stored as 0.
					activity.autoRenewStatus = Integer.parseInt(activity.selectedPackage.autoRenewText);
				}
				catch (Exception e)
				{
					activity.autoRenewStatus = 0;
				}

				activity.notSubscribedPlaceholder.setVisibility(View.GONE);
				activity.bundleBackgroundLayout.setVisibility(View.VISIBLE);

				if (activity.selectedPackage.name != null)
				{
					// The colon-separated name fills the title, then the minutes and rate only
					// when those parts exist.
					String[] parts = activity.selectedPackage.name.split(":");
					activity.packageRadioButton.setChecked(true);
					activity.packageDetailsText.setText(parts[0]);

					if (parts.length > 1)
					{
						activity.packageMinutesText.setText(parts[1]);
					}

					if (parts.length > 2)
					{
						activity.packageRatesText.setText(parts[2]);
					}
				}

				if (activity.selectedPackage.price != null)
				{
					activity.packagePriceText.setText("$" + activity.selectedPackage.price);
				}

				activity.availableMinsText.setVisibility(View.GONE);
				activity.unsubscribeButton.setVisibility(View.GONE);
				// The card gets a NoOpClickListener built from this runnable, replacing any click
				// listener set on it before.
				activity.bundleBackgroundLayout.setOnClickListener(new NoOpClickListener(this));
			}
			else
			{
				activity.notSubscribedPlaceholder.setVisibility(View.VISIBLE);
				activity.bundleBackgroundLayout.setVisibility(View.GONE);
				activity.availableMinsText.setVisibility(View.GONE);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
