/*
 * Handles a package row's radio button on the older screen. It unchecks the button, logs the id
 * and title, and asks the older activity to confirm activating that title.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.util.Log;
import android.view.View;

final class PackageSelectListenerPrev implements View.OnClickListener
{
	final PackageHolderPrev	holder;
	final PackageInfo		info;
	final String[]			parts;

	PackageSelectListenerPrev(PackageHolderPrev holder, PackageInfo info, String[] parts)
	{
		this.holder = holder;
		this.info = info;
		this.parts = parts;
	}

	@Override
	public final void onClick(View v)
	{
		try
		{
			holder.radioButton.setChecked(false);
			Log.d("PackageDebug", "Package " + info.packageId + " " + parts[0]);
			
			PackageSelectionActivityPrev activity = holder.adapter.activity;
			// the package id must be numeric
			Integer.parseInt(info.packageId);
			// A non-numeric id throws in the parse above and is caught below, so the confirmation
			// dialog is not shown.
			activity.showActivateConfirmationDialog(parts[0]);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
