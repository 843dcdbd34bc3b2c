/*
 * Background task driven by PackageDataLoader. A modal wait dialog is shown before the work
 * starts, and the first integer argument picks the action. The dialog is dismissed when the task
 * ends.
 */
package com.elvalio.itelmobiledialer.promotions;

import android.app.Dialog;
import android.os.AsyncTask;

import com.elvalio.itelmobiledialer.dialogues.WaitDialog;

import java.util.ArrayList;

final class SamplePackageLoadTask extends AsyncTask<Integer, Void, Object>
{
	Dialog					progressDialog;
	final PackageDataLoader	owner;

	SamplePackageLoadTask(PackageDataLoader owner)
	{
		this.owner = owner;
	}

	@Override
	protected final Object doInBackground(Integer... params)
	{
		// Action 1 fills the list with samples, and 3 calls loadSamplePackages. Actions 2 and 4
		// read a second argument that must be supplied, and any other value does nothing.
		switch (params[0])
		{
			case 1:
				// fills the list with sample packages
				try
				{
					ArrayList<PackageInfo> packageList = owner.packageList;
					packageList.clear();
					for (int i = 1; i <= 10; i++)
					{
						PackageInfo info = new PackageInfo();
						info.name = "Sample Package: " + i;
						// Each sample keeps this later name, so i = 3 gives "Bangladesh 30", price
						// 30, minutes 75 and id 3.
						info.name = "Bangladesh " + i*10;
						info.rate = "2";
						info.price = String.valueOf(i*10);
						info.minutes = String.valueOf(i*25);
						info.packageId = String.valueOf(i);
						info.autoRenewText = "Sample Auto Renew:" + i;
						packageList.add(info);
					}
					
					owner.listener.onResult(21);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			break;

			case 2:
				params[1].intValue();
			break;

			case 3:
				owner.loadSamplePackages();
			break;

			case 4:
				params[1].intValue();
			break;

			default:
			break;
		}
		
		return "";
	}

	@Override
	protected final void onPostExecute(Object result)
	{
		super.onPostExecute(result);
		
		progressDialog.dismiss();
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
		
		progressDialog = new WaitDialog(owner.context, "Please Wait...");
		progressDialog.setCancelable(false);
		progressDialog.show();
	}
}
