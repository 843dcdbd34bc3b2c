/*
 * Dismisses the shared progress dialog first. On success the toast reads topUpStatus, which the
 * TOP_UP reply stored on the manager before broadcasting, and the activity then finishes with
 * RESULT_OK.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

/**
 * The result of the top-up (…topup.TOP_UP): shows its status and closes the top-up screens, or
 * shows why it failed.
 */
final class TopUpResultReceiver extends BroadcastReceiver
{
	final ConfirmTopUpActivity activity;

	TopUpResultReceiver(ConfirmTopUpActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		TopUpManager.progressDialog.dismiss();
		if(intent.getBooleanExtra("success", false))
		{
			Toast.makeText(activity, activity.getString(R.string.topup_status, activity.topUpManager.topUpStatus), Toast.LENGTH_LONG).show();
			// RESULT_OK goes back to the form, which started this screen with request 12322.
			activity.setResult(Activity.RESULT_OK);
			activity.finish();
		}
		else
		{
			String message=intent.getStringExtra("message");
			Toast.makeText(activity, message!=null?message:activity.getString(R.string.not_connected_to_server), Toast.LENGTH_LONG).show();
		}
	}
}
