/*
 * Click handler that checks the login, replaces the shared wait dialog and hands the top-up
 * request to TopUpRequester.
 */
package com.elvalio.itelmobiledialer.topup;

import android.app.ProgressDialog;
import android.view.View;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

/**
 * Sends the top-up shown on the confirmation screen; the result comes back as …topup.TOP_UP.
 */
final class ConfirmButtonListener implements View.OnClickListener
{
	final ConfirmTopUpActivity activity;

	ConfirmButtonListener(ConfirmTopUpActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v)
	{
		TopUpManager manager=activity.topUpManager;
		if(!manager.isLoggedIn())
		{
			Toast.makeText(activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
			return;
		}
		// Dismisses the dialog held in the shared static field before a new one replaces it, so
		// the old one does not stay on screen.
		TopUpManager.progressDialog.dismiss();
		TopUpManager.progressDialog=ProgressDialog.show(activity, "", activity.getString(R.string.please_wait));
		// Both indexes default to 0 when the intent lacks them.
		TopUpRequester.requestTopUp(manager.getSession(), activity.mobileNumber, activity.getIntent().getIntExtra("opeartor_index", 0),
				activity.getIntent().getIntExtra("service_index", 0), TopUpManager.token, manager.countries.label+TopUpManager.token+TopUpManager.trackCode);
	}
}
