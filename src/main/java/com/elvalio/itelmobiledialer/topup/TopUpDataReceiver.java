/*
 * Every broadcast first dismisses the shared progress dialog, then strips the
 * TopUpRequester.ACTION prefix to get the reply's name. A failed reply shows the service's reason
 * or the not-connected text. A priced amount starts ConfirmTopUpActivity with the form's current
 * choices.
 */
package com.elvalio.itelmobiledialer.topup;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.elvalio.itelimdialer.R;

/**
 * Receives the replies of the top-up service for the new top-up form: the country list, a
 * country's operators, the price of the amount (which opens the confirmation), or a failure.
 */
final class TopUpDataReceiver extends BroadcastReceiver
{
	final MobileTopUpActivity activity;

	TopUpDataReceiver(MobileTopUpActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		TopUpManager.progressDialog.dismiss();
		// Assumes the action begins with ACTION; for …topup.TOP_UP_AMOUNT the remainder is
		// "TOP_UP_AMOUNT".
		String action=intent.getAction().substring(TopUpRequester.ACTION.length());
		if(!intent.getBooleanExtra("success", false))
		{
			String message=intent.getStringExtra("message");
			if(message!=null) Toast.makeText(activity, message, Toast.LENGTH_LONG).show();
			else Toast.makeText(activity, R.string.not_connected_to_server, Toast.LENGTH_LONG).show();
		}
		else if(action.equals("TOP_UP_COUNTRY_LIST")) MobileTopUpActivity.showCountries(activity);
		else if(action.equals("TOP_UP_OPERATOR_LIST")) MobileTopUpActivity.showOperators(activity);
		else if(action.equals("TOP_UP_AMOUNT"))
		{
			Intent confirm=new Intent(activity, ConfirmTopUpActivity.class);
			confirm.putExtra("mobile", activity.mobileInput.getText().toString());
			confirm.putExtra("country_index", activity.countrySpinner.getSelectedItemPosition());
			// selectedOperatorIndex is the position SubmitAmountRunnable counted in
			// topUpManager.operators.items, not the spinner's position.
			confirm.putExtra("opeartor_index", activity.selectedOperatorIndex);
			confirm.putExtra("service_index", activity.serviceSpinner.getSelectedItemPosition());
			// Request code 12322 is what onActivityResult sees when the confirmation finishes.
			activity.startActivityForResult(confirm, 12322);
		}
	}
}
