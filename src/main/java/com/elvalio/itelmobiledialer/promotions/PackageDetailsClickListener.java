/*
 * Opens the activation dialog for a tapped package card. It passes the title before the first
 * colon of the name, plus minutes, price, rate and list position.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.view.View;

final class PackageDetailsClickListener implements View.OnClickListener
{
	final PackageHolder		holder;
	final PackageInfo		info;
	final String[]			parts;
	final int				position;

	PackageDetailsClickListener(PackageHolder holder, PackageInfo info, String[] parts, int position)
	{
		this.holder = holder;
		this.info = info;
		this.parts = parts;
		this.position = position;
	}

	@Override
	public final void onClick(View v)
	{
		PackageSelectionActivity activity = holder.adapter.activity;
		// the package id must be numeric
		Integer.parseInt(info.packageId);
		// If the id was not numeric, the parse above has already thrown NumberFormatException and
		// this call is not reached.
		activity.showPackageActivationDialog(parts[0], info.minutes, info.price, info.rate, position);
	}
}
