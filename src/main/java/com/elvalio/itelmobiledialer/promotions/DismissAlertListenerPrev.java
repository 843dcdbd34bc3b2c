/*
 * Click handler for the older screen that closes the alert dialog it was built with and leaves the
 * activity's state unchanged.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.app.AlertDialog;
import android.view.View;

final class DismissAlertListenerPrev implements View.OnClickListener
{
	final PackageSelectionActivityPrev	activity;
	final AlertDialog				dialog;

	DismissAlertListenerPrev(PackageSelectionActivityPrev activity, AlertDialog dialog)
	{
		this.activity = activity;
		this.dialog = dialog;
	}

	@Override
	public final void onClick(View v)
	{
		dialog.dismiss();
	}
}
