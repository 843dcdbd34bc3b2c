/*
 * Checks whether GCM registration can start, then runs GcmRegisterTask, which saves a changed
 * registration id in the "MobileDialer" preferences. Devices above API level
 * ICE_CREAM_SANDWICH_MR1 always qualify. At or below that level the device needs a "com.google"
 * account; without one the user sees a toast and nothing runs. The context field is shared with
 * the task, which reads it for both registering and saving.
 */
package com.elvalio.itelmobiledialer.service;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

public final class GcmRegistrationHelper {

	Context context;

	public GcmRegistrationHelper(final Context context) {
		super();
		this.context = context;
	}

	public final void registerGcm() {
		final int osVersion = Build.VERSION.SDK_INT;
		boolean isRegisterable = false;

		Log.d("debug", "device level " + osVersion);

		if (osVersion > Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1 )
		{
			isRegisterable = true;
		}
		else if (osVersion <= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
		{
			// Older devices need a Google account for registration
			final Account[] accounts = AccountManager.get(context).getAccountsByType("com.google");

			if (0 < accounts.length) {
				isRegisterable = true;
			}
			else
			{
				isRegisterable = false;
				Toast.makeText(context, R.string.you_need_to_login_to_your_google_account, Toast.LENGTH_LONG).show();
			}

		}

		if (isRegisterable)
		{
			// From Honeycomb on, plain execute runs AsyncTasks one after another, so the thread
			// pool keeps registration from queueing behind other tasks.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {

				new GcmRegisterTask(this).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						(Void[]) null);

			} else {
				new GcmRegisterTask(this).execute((Void[]) null);
			}
		}

	}
}
