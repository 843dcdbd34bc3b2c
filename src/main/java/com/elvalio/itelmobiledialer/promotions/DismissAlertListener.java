/*
 * Click handler that closes the alert dialog it was built with and does nothing else, leaving the
 * activity's state as it was.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.app.AlertDialog;
import android.view.View;

final class DismissAlertListener implements View.OnClickListener
{
	final PackageSelectionActivity	activity;
	final AlertDialog				dialog;

	DismissAlertListener(PackageSelectionActivity activity, AlertDialog dialog)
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
