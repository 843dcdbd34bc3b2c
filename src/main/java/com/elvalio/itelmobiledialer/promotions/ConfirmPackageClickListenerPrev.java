/*
 * Confirm button handler for the older screen that shows the same fixed package: Bangladesh, 100
 * minutes, price 10, rate 5, colour index 0. It then dismisses the alert.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.app.AlertDialog;
import android.view.View;

final class ConfirmPackageClickListenerPrev implements View.OnClickListener
{
	final PackageSelectionActivityPrev	activity;
	final AlertDialog				dialog;

	ConfirmPackageClickListenerPrev(PackageSelectionActivityPrev activity, AlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		activity.showSubscribedPackage("Bangladesh", "100", "10",
				"5", 0);
		
		dialog.dismiss();
	}
}
