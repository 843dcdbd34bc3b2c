/*
 * Click handler that dismisses the plain Dialog it was given and changes nothing else on the
 * package selection screen.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListener implements View.OnClickListener
{
	final PackageSelectionActivity	activity;
	final Dialog					dialog;

	DismissDialogListener(PackageSelectionActivity activity, Dialog dialog)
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
