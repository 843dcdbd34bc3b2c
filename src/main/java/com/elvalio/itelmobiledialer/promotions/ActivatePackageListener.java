/*
 * Handles the activate button of a package dialog. When the device is online, it stores the chosen
 * package in the activity's shared preferences and shows it as the subscribed package. If the
 * stored package already has the same name, it shows a toast instead. The dialog is dismissed
 * whichever branch runs.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;
import com.elvalio.itelmobiledialer.util.DensityUtil;

final class ActivatePackageListener implements View.OnClickListener
{
	final PackageSelectionActivity	activity;
	final String					packageName;
	final String					minutes;
	final String					price;
	final String					rate;
	final int						colorIndex;
	final Dialog					dialog;

	ActivatePackageListener(PackageSelectionActivity activity, String packageName, String minutes,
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
		if (DensityUtil.isNetworkAvailable(activity.getApplicationContext()))
		{
			// A repeat only counts when is_edited is true and the stored name matches. Before any
			// activation there is no is_edited, so the default false lets the first activation
			// through.
			if (activity.preferences.getBoolean("is_edited", false)
					&& packageName.equals(activity.preferences.getString("package_name", "")))
			{
				Toast.makeText(activity.getApplicationContext(),
						"You have already activated this package.",
						Toast.LENGTH_SHORT).show();
			}
			else
			{
				// commit writes synchronously, so the stored values are saved before
				// showSubscribedPackage runs.
				activity.preferences.edit()
						.putString("package_name", packageName)
						.putString("minute", minutes)
						.putString("price", price)
						.putString("rate", rate)
						.putInt("color_index", colorIndex)
						.putBoolean("is_edited", true)
						.commit();

				activity.showSubscribedPackage(packageName, minutes, price, rate, colorIndex);

				Toast.makeText(activity.getApplicationContext(),
						"Package has been activated successfully.",
						Toast.LENGTH_SHORT).show();
			}
		}
		else
		{
			Toast.makeText(activity.getApplicationContext(),
					R.string.not_connected_to_server, Toast.LENGTH_SHORT).show();
		}
		dialog.dismiss();
	}
}
