/*
 * Click handler for the older package screen's activate button. It passes the package name,
 * minutes, price, rate and colour index straight to the activity's showSubscribedPackage, then
 * dismisses the dialog, with no network check and nothing written to preferences.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.app.Dialog;
import android.view.View;

final class ActivatePackageListenerPrev implements View.OnClickListener
{
	final PackageSelectionActivityPrev	activity;
	final String					packageName;
	final String					minutes;
	final String					price;
	final String					rate;
	final int						colorIndex;
	final Dialog					dialog;

	ActivatePackageListenerPrev(PackageSelectionActivityPrev activity, String packageName, String minutes,
			String price, String rate, int colorIndex, Dialog dialog)
	{
		this.activity = activity;
		this.packageName = packageName;
		this.minutes = minutes;
		this.price = price;
		this.rate = rate;
		this.colorIndex = colorIndex;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		activity.showSubscribedPackage(packageName, minutes, price,
				rate, colorIndex);
		
		dialog.dismiss();
	}
}
