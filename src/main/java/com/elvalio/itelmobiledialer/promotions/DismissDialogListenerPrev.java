/*
 * Click handler for the older package screen that dismisses the plain Dialog it was given and
 * changes nothing else there.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.app.Dialog;
import android.view.View;

final class DismissDialogListenerPrev implements View.OnClickListener
{
	final PackageSelectionActivityPrev	activity;
	final Dialog					dialog;

	DismissDialogListenerPrev(PackageSelectionActivityPrev activity, Dialog dialog)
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
