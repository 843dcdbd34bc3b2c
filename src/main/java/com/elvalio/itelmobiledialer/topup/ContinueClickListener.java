package com.elvalio.itelmobiledialer.topup;

import android.view.View;

/**
 * Step 0 (country and operator chosen) opens step 1: service, number and amount. In step 1 a valid
 * form asks for the price of the amount.
 */
final class ContinueClickListener implements View.OnClickListener
{
	final MobileTopUpActivity activity;

	ContinueClickListener(MobileTopUpActivity activity)
	{
		this.activity=activity;
	}

	@Override
	public void onClick(View v)
	{
		if(activity.step==0)
		{
			activity.nextButton.setVisibility(View.GONE);
			activity.continueButton.setVisibility(View.VISIBLE);
			activity.lowerLayout.setVisibility(View.VISIBLE);
			activity.countrySpinner.setEnabled(false);
			activity.step=1;
		}
		else if(activity.validateInput())
		{
			new LoadAmountTask(this).execute("");
		}
	}
}
