/*
 * Handles the form's back button: at step 1 it returns the form to step 0 by undoing that step's
 * layout changes, and at any other step it closes the activity.
 */
package com.elvalio.itelmobiledialer.topup;

import android.view.View;

final class BackButtonListener implements View.OnClickListener
{
	final MobileTopUpActivity activity;
	
	BackButtonListener(MobileTopUpActivity activity)
	{
		this.activity=activity;
	}
	
	@Override
	public void onClick(View v)
	{
		if(activity.step==1)
		{
			activity.nextButton.setVisibility(View.VISIBLE);
			activity.continueButton.setVisibility(View.GONE);
			activity.lowerLayout.setVisibility(View.GONE);
			activity.countrySpinner.setEnabled(true);
			
			activity.step=0;
			
		}
		else activity.finish();
	}
}
